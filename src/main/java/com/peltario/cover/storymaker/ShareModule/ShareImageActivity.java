/*
 * Displays the image whose uri arrives in the launching intent's "uri" extra and shares that same
 * uri when the share button is tapped. onCreate stores the uri in imageUri, which shareImage reads
 * later, so sharing depends on onCreate having run first. The uri is rewritten only for the file:
 * scheme, just before the share intent is built.
 */
package com.peltario.cover.storymaker.ShareModule;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.baseclass.BaseActivity;

import java.io.File;

/**
 * Shows the saved image given in the "uri" extra and shares it through the system share sheet.
 * A file: uri is shared as a content: uri of the "<package>.provider" FileProvider.
 */
public class ShareImageActivity extends BaseActivity {
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        imageUri = getIntent().getParcelableExtra("uri");
        ImageView imageView = findViewById(R.id.share_image);
        // Glide loads the preview asynchronously from the uri, and the share step sends the uri
        // rather than any decoded bitmap.
        Glide.with(this).load(imageUri).into(imageView);
        Button shareButton = findViewById(R.id.btn_share);
        shareButton.setTypeface(getAppTypeface());
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    private void shareImage() {
        Uri shareUri = imageUri;
        // A file: uri is wrapped by the FileProvider registered under the package name plus
        // ".provider", so the receiver gets a content: uri. Any other scheme, such as content:, is
        // passed unchanged.
        if ("file".equals(imageUri.getScheme())) {
            shareUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(imageUri.getPath()));
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, shareUri);
        // The read grant lets the app picked in the chooser open the shared uri for as long as
        // that app uses it.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, getString(R.string.share_chooser_title)));
    }
}
