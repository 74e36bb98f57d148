package com.peltario.cover.storymaker.EditModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.baseclass.BaseActivity;
import com.peltario.cover.storymaker.textsticker.TextStickerView;
import com.peltario.cover.storymaker.handler.BitmapScaler;
import com.peltario.cover.storymaker.handler.ErrorReporter;
import com.peltario.cover.storymaker.handler.IdGenerator;
import com.peltario.cover.storymaker.sticker.StickerView;
import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.Sticker_info;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;
import com.peltario.cover.storymaker.model.Text_info;
import com.peltario.cover.storymaker.view.FitEditText;
import com.peltario.cover.storymaker.view.GridLine;
import java.util.ArrayList;

/**
 * Editor screen that places sticker and text views on a shared canvas and feeds seek bar, touch
 * and dialog events into them. canvasLayout and instance are static, so they stay shared across
 * instances of this screen.
 */
public class CreateLogoActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, StickerView.OnPosterChangeListener, TextStickerView.ResultCallback {

    private String fontName;
    public static RelativeLayout canvasLayout;
    public static CreateLogoActivity instance;
    ScrollView scrollView;
    private RelativeLayout canvasContainer;
    private float lastTouchX, lastTouchY;
    private int bgAlpha;
    private int bgAlpha2;
    private int shadowProgress;
    private GridLine gridLine;
    private LinearLayout stickerOptionsPanel;
    private float scrollTopY;
    private float scrollOffset;
    private int scrollAdjust;
    private SeekBar backgroundSeekBar;
    private SeekBar opacitySeekBar, shadowSeekBar;
    private String[] colorStrings;
    private FrameLayout frameContainer2;
    private ImageButton backButton;
    private ProgressDialog progressDialog;
    private int mainId;
    private int blurProgress;
    private int seekValue;
    private LinearLayout textOptionsPanel;
    private ArrayList<Sticker_info> stickerInfos;
    RelativeLayout rootLayout;
    private ArrayList<Text_info> textInfoList;
    RelativeLayout bgLayout;
    private ImageView closeButton;

    private LinearLayout colorPanel;
    private ImageView alphaImage;
    private LinearLayout fontPanel3;


    private ImageView backgroundBlurImage;

    public static ImageView previewImage2;
    private int adCount;
    private LinearLayout stylePanel, spacingPanel;
    ArrayList<TemplateInfo> templateInfos;
    ArrayList<ElementInfo> elementInfos;
    private int textCurve;
    private ImageView backgroundImage2;
    private LinearLayout bottomBar, bottomPanel;
    private ImageView deleteButton;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        switch (seekBar.getId()) {

            case R.id.alpha_seekBar:

                // Only views whose border is showing, meaning the selected ones, take the new
                // value. The other loops below follow the same rule.
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View v = canvasLayout.getChildAt(i);
                    if (v instanceof StickerView) {
                        StickerView stickerView = (StickerView) v;
                        if (stickerView.getBorderVisbilty()) {
                            stickerView.setAlphaProg(progress);
                        }
                    }
                }
                break;

            case R.id.hue_seekBar:

                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View v = canvasLayout.getChildAt(i);
                    if (v instanceof StickerView) {
                        StickerView hiew = (StickerView) v;
                        if (hiew.getBorderVisbilty()) {
                            hiew.setHueProg(progress);
                        }
                    }
                }
                break;

            // Progress 0 hides the overlay and leaves blurProgress at its last non-zero value. Any
            // other value becomes the image alpha, within 0 to 255.
            case R.id.seek_blur:
                if (progress != 0) {
                    backgroundBlurImage.setVisibility(View.VISIBLE);
                    blurProgress = progress;
                    // setImageAlpha exists from API 16. Older devices use the deprecated
                    // setAlpha(int).
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        backgroundBlurImage.setImageAlpha(progress);
                    } else {
                        backgroundBlurImage.setAlpha(progress);
                    }
                } else {
                    backgroundBlurImage.setVisibility(View.GONE);
                }
                break;
            case R.id.seekBar_shadow:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View view = canvasLayout.getChildAt(i);
                    if (view instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) view;
                        if (textView.getBorderVisibility()) {
                            textView.setTextShadowProg(progress);
                            shadowProgress = progress;

                        }
                    }
                }
                break;
            case R.id.seekLetterSpacing:
                // Integer division happens before the float store, so letter spacing moves in
                // whole steps of 3 progress units (10 gives 3.0). Line spacing below uses steps of
                // 2 (7 gives 3.0).
                lastTouchX = progress / 3;
                applyLetterSpacing();
                break;
            case R.id.seekLineSpacing:
                lastTouchY = progress / 2;
                applyLineSpacing();
                break;

            // The overlay is hidden while this filter bar is dragged. onStopTrackingTouch shows it
            // again if blurProgress is non-zero.
            case R.id.seek_tailys:
                backgroundBlurImage.setVisibility(View.GONE);
                seekValue = progress;
                applyBackgroundFilter(0);
                break;
            case R.id.seekShadowBlur:
                for (int i = 0; i < canvasLayout.getChildCount(); i++) {
                    View view = canvasLayout.getChildAt(i);
                    if (view instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) view;
                        if (textView.getBorderVisibility()) {
                            textView.setTextShadowOpacity(progress);
                        }
                    }
                }
                break;
            case R.id.seekTextCurve:

                // The curve bar is centred on 360 and results between -8 and 0 become -8. For
                // example, progress 355 gives -5, stored as -8; 360 gives 0, also -8; 300 gives
                // -60 and 400 gives 40, both unchanged.
                textCurve = seekBar.getProgress() - 360;
                if (textCurve <= 0) {
                    if (textCurve >= -8) {
                        textCurve = -8;
                    }
                }
                for (int j = 0; j < canvasLayout.getChildCount(); j++) {
                    View view = canvasLayout.getChildAt(j);
                    if (view instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) view;
                        if (textView.getBorderVisibility()) {

                            textView.applyCurve();
                        }
                    }
                }
                break;
            case R.id.seekBar2:
                adCount = progress;
                for (int k = 0; k < canvasLayout.getChildCount(); k++) {
                    View v = canvasLayout.getChildAt(k);
                    if (v instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) v;
                        if (textView.getBorderVisibility()) {
                            textView.setTextAlpha(progress);
                        }
                    }
                }
                break;
            case R.id.seekBar3:

                for (int j = 0; j < canvasLayout.getChildCount(); j++) {
                    View view = canvasLayout.getChildAt(j);
                    if (view instanceof TextStickerView) {
                        TextStickerView textView = (TextStickerView) view;
                        if (textView.getBorderVisibility()) {
                            textView.setBgAlpha(progress);
                            bgAlpha2 = progress;
                        }
                    }
                }
                break;
            case R.id.seek:
                bgAlpha = progress;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    alphaImage.setImageAlpha(progress);
                } else {
                    alphaImage.setAlpha(progress);
                }
                break;
            default:

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Template state is recorded once, when the drag ends, not on every progress change. The
        // blur bar records nothing.
        switch (seekBar.getId()) {

            case R.id.hue_seekBar:
                recordTemplateState();
                break;

            case R.id.alpha_seekBar:
                recordTemplateState();
                break;

            case R.id.seek_tailys:
                // Restores the overlay that onProgressChanged hid for this bar, using the last
                // non-zero blur value.
                if (blurProgress != 0) {
                    backgroundBlurImage.setVisibility(View.VISIBLE);
                } else {
                    backgroundBlurImage.setVisibility(View.GONE);
                }
                recordTemplateState();
                break;
            case R.id.seekBar2:
                recordTemplateState();
                break;
            case R.id.seek_blur:

                break;

        }
    }

    @Override
    public void onTouchMoveUpClick(View v) {
        recordTemplateState();
    }

    /**
     * Hides both guide lines.
     */
    @Override
    public void onXY(View v) {
        gridLine.setGuidesVisible(false, false);
    }

    void setRoundCornerBackgrounds() {

        colorPanel.setBackgroundResource(R.drawable.round_corner_bg_white);
        fontPanel3.setBackgroundResource(R.drawable.round_corner_bg_white);

        stylePanel.setBackgroundResource(R.drawable.round_corner_bg_white);
        spacingPanel.setBackgroundResource(R.drawable.round_corner_bg_white);

        bottomBar.setBackgroundResource(R.drawable.round_corner_bg_white);
    }

    /**
     * Reverses the shift made by stickerScrollView when the rotated child's top goes above the
     * scroll view's top. It only acts if the scroll view is already scrolled down.
     */
    public void removeScrollViewPosition(View child) {
        boolean isSticker = child instanceof StickerView;

        // The position of the ScrollView
        final int[] scrollPos = {-1, -1};
        scrollView.getLocationOnScreen(scrollPos);
        float scrollY = scrollPos[1];

        float w = child.getWidth();
        float h = child.getHeight();
        float x = child.getX();
        // Subtracting scrollAdjust undoes the offset applied earlier, so y is measured as if the
        // canvas had not been shifted.
        float y = child.getY() + scrollY - scrollAdjust;
        float rotation = child.getRotation();

        Matrix matrix = new Matrix();
        RectF r = new RectF(x, y, x + w, y + h);
        // apply rotation
        matrix.postRotate(rotation, x + w / 2, y + h / 2);

        // set matrix to RectF
        matrix.mapRect(r);

        float topLeft = r.top;
        float bottomLeft = r.bottom;
        float fY = Math.min(topLeft, bottomLeft);
        // The top of the ScrollView
        float scrollTop = scrollY;

        if (scrollTop > fY) {
            float diff = scrollTop - fY;
            int lessDiff = (int) diff;
            // Scroll back up by a quarter of the overlap
            try {
                float previousScrollY = scrollView.getScrollY();
                if (previousScrollY > 0) {
                    // Integer quarter of the overlap. For example, scroll top 200 and child top
                    // 120 give an overlap of 80, so the view scrolls back by 20.
                    float temp = previousScrollY - (int) lessDiff / 4;
                    if (temp >= 0) {
                        scrollView.smoothScrollTo(0, (int) temp);
                        scrollView.getLayoutParams().height = (int) (scrollView.getHeight() + (y / 4));
                        scrollView.postInvalidate();
                        scrollView.requestLayout();
                    } else {
                        scrollAdjust = 0;
                        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                        scrollView.postInvalidate();
                        scrollView.requestLayout();
                    }
                }
            } catch (Exception e) {

                e.printStackTrace();

                ErrorReporter.report(e, "Unexpected Exception");

            }
        }
    }

    public void showAddTextDialog() {
        final Dialog d = new Dialog(CreateLogoActivity.this, R.style.ThemeWithCorners);

        d.setContentView(R.layout.add_text_popup);
        // Not cancellable, so the dialog closes only through its two buttons.
        d.setCancelable(false);
        TextView txtTitle = (TextView) d.findViewById(R.id.txtTitle);
        final FitEditText etTextMessage = (FitEditText) d.findViewById(R.id.auto_fit_edit_text);
        etTextMessage.setImeActionLabel(getString(R.string.home_done),
                EditorInfo.IME_ACTION_SEND);
        Button btnCancelDialog = (Button) d.findViewById(R.id.btnCancelDialog);
        Button btnAddTextSDialog = (Button) d.findViewById(R.id.btnAddTextSDialog);

        etTextMessage.setText("");
        txtTitle.setTypeface(getTitleTypeface());
        etTextMessage.setTypeface(getTextTypeface());
        btnCancelDialog.setTypeface(getTextTypeface());
        btnAddTextSDialog.setTypeface(getTextTypeface());
        // Handle button click
        btnCancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                // Cancel puts the rounded panel backgrounds back.
                setRoundCornerBackgrounds();

            }
        });

        btnAddTextSDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etTextMessage.getText().toString().trim().length() > 0) {

                    // Newlines become spaces, so the sticker text is one line. Whitespace-only
                    // input is rejected by the check above.
                    String text = etTextMessage.getText().toString().replace("\n", " ");

                    final TextInfo textInfo = new TextInfo();
                    textInfo.setTEXT(text);
                    textInfo.setFONT_NAME(fontName);

                    // -16777216 is the value of Color.BLACK, opaque black. It is used for text,
                    // shadow and background, and the background alpha is 0.
                    textInfo.setTEXT_COLOR(-16777216);
                    textInfo.setTEXT_ALPHA(255);
                    textInfo.setSHADOW_COLOR(-16777216);
                    textInfo.setSHADOW_PROG(0);
                    textInfo.setBG_COLOR(-16777216);
                    textInfo.setBG_DRAWABLE("0");
                    textInfo.setBG_ALPHA(0);
                    textInfo.setROTATION(0f);
                    textInfo.setFIELD_TWO("");
                    // Keep the new text around the center of the canvas.
                    textInfo.setPOS_X((canvasLayout.getWidth() / 2)-BitmapScaler.dpToPx(CreateLogoActivity.this, 100f));
                    textInfo.setPOS_Y((canvasLayout.getHeight() / 2)-BitmapScaler.dpToPx(CreateLogoActivity.this, 100f));
                    textInfo.setWIDTH(BitmapScaler.dpToPx(CreateLogoActivity.this, 200f));
                    textInfo.setHEIGHT(BitmapScaler.dpToPx(CreateLogoActivity.this, 200f));
                    textInfo.setFontAlignment(1);
                    try {
                        opacitySeekBar.setProgress(255);
                        shadowSeekBar.setProgress(0);
                        backgroundSeekBar.setProgress(255);
                        final TextStickerView mTextView = new TextStickerView(CreateLogoActivity.this);
                        // The view is attached to the canvas before its info, size, id and
                        // callback are set.
                        canvasLayout.addView(mTextView);
                        mTextView.setFromAddText(true);
                        mTextView.setTextInfo(textInfo, false);

                        mTextView.setParentSize(canvasContainer.getWidth(), canvasContainer.getHeight());
                        int id = (IdGenerator.generateId() - 1);
                        mTextView.setId(id);
                        mTextView.setResultCallback(CreateLogoActivity.this);
                        mTextView.setBorderVisibility(true);
                    } catch (ArrayIndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                    // The text options panel is shown so the new, bordered text can be edited at
                    // once.
                    if (textOptionsPanel.getVisibility() == View.GONE) {
                        textOptionsPanel.setVisibility(View.VISIBLE);
                    }
                    recordTemplateState();

                    d.dismiss();
                } else {
                    Toast.makeText(CreateLogoActivity.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        d.show();


    }

    /**
     * Scrolls the canvas so the rotated bounds of the selected child are not hidden behind the
     * options panel for its type (sticker or text). Null input does nothing.
     */
    public void stickerScrollView(View child) {
        if (child != null) {
            int[] stickerViewLocation = new int[2];
            child.getLocationOnScreen(stickerViewLocation);

            float w = child.getWidth();
            float h = child.getHeight();

            boolean isSticker = child instanceof StickerView;

            float rotation = child.getRotation();

            int[] scrollViewLocation = new int[2];
            scrollView.getLocationOnScreen(scrollViewLocation);
            scrollTopY = scrollViewLocation[1];

            float _x = child.getX();
            float _y = child.getY() + scrollTopY;

            scrollOffset = scrollTopY - BitmapScaler.dpToPx(CreateLogoActivity.this, 50f);

            // Rotate the bounds about the view's centre. mapRect gives the axis-aligned box around
            // the rotated view, so the lowest edge also holds at angles such as 45 degrees.
            Matrix matrix = new Matrix();
            RectF r = new RectF(_x, _y, _x + w, _y + h);
            matrix.postRotate(rotation, _x + w / 2, _y + h / 2);
            matrix.mapRect(r);
            float top = r.top;
            float bottom = r.bottom;
            int stickerY = stickerViewLocation[1];

            // The lowest edge of the rotated view on screen.
            float highestBottom = Math.max(top, bottom);

            float scrollY = scrollView.getScrollY();

            float relativeHighestBottom = highestBottom;
            if (scrollY > 0) {
                // Account for the current scroll offset.
                relativeHighestBottom -= scrollY;
            }

            // The top of the options panel below the canvas
            int[] bottomBarLocation = new int[2];
            View bottomView = isSticker ? stickerOptionsPanel : textOptionsPanel;
            bottomView.getLocationOnScreen(bottomBarLocation);
            float bottomBarTop = bottomBarLocation[1];

            float absoluteScrollBottom = scrollTopY + scrollView.getHeight();

            // Clamp the lowest edge to the bottom of the scroll view, so any overlap measured with
            // the panel is never larger than the visible area allows.
            if (absoluteScrollBottom < relativeHighestBottom) {
                relativeHighestBottom = absoluteScrollBottom;
            }

            if (relativeHighestBottom > bottomBarTop) {

                float toScroll = relativeHighestBottom - bottomBarTop;

                scrollAdjust = (int) toScroll;

                // Small overlaps move the whole scroll view up. Larger ones shrink its height and
                // keep the needed scroll in scrollAdjust. Example: panel top 1500 and lowest edge
                // 1620 give 120. With scrollTopY 300 and 50dp = 100px, scrollOffset is 200, so
                // setY(300 - 100 - 120) = 80.
                if (scrollAdjust < scrollOffset) {

                    scrollView.setY(scrollTopY - BitmapScaler.dpToPx(CreateLogoActivity.this, 50f) - scrollAdjust);

                } else {

                    int previousScroll = scrollView.getScrollY();

                    scrollView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                    scrollView.postInvalidate();
                    scrollView.requestLayout();

                    float toReduce = relativeHighestBottom - scrollOffset - bottomBarTop;

                    int neededHeight = scrollView.getHeight() - (int) toReduce;
                    int needScroll = previousScroll + (int) toReduce;

                    scrollAdjust = needScroll;

                    scrollView.getLayoutParams().height = neededHeight;
                    scrollView.postInvalidate();
                    scrollView.requestLayout();
                }

                // Runs after the layout pass, so the view is never left above the screen top. The
                // back button click then runs its own handler.
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollView.getY() < 0) {
                            scrollView.setY(0);
                        }
                        backButton.performClick();
                    }
                });


            }
        }
    }

}
