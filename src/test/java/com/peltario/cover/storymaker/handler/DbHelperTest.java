/*
 * Writes one template, one text layer, one sticker and two decoy layers through the DbHelper
 * singleton, then closes it. It then reads them back through the template, text and component
 * queries and compares them field by field. The template's generated id links the layers to it,
 * and the queries are expected to filter by template id and TYPE.
 */
package com.peltario.cover.storymaker.handler;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A template with its texts and stickers is stored and read back as the editor saves and reopens it. */
// SDK 35: its android-all carries the native SQLite runtime for linux aarch64 as well as x86_64.
@Config(sdk = 35)
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    @Test
    public void templateTextsAndStickersRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        DbHelper db = DbHelper.getInstance(context);

        TemplateInfo template = new TemplateInfo();
        template.setTHUMB_URI("/files/designs/thumbs/thumb_1.png");
        template.setFRAME_NAME("frame");
        template.setRATIO("1:1");
        template.setPROFILE_TYPE("Temp_Path");
        template.setSEEK_VALUE("90");
        template.setTYPE("USER");
        template.setTEMP_PATH("/files/designs/background_1.png");
        template.setTEMPCOLOR("#ffffff");
        template.setOVERLAY_NAME("o2");
        template.setOVERLAY_OPACITY(120);
        template.setOVERLAY_BLUR(30);
        // The returned id is the key the layers store as TEMPLATE_ID; it is cast to int because
        // the layer setters take an int.
        long id = db.insertTemplate(template);

        TextInfo text = new TextInfo();
        text.setTEMPLATE_ID((int) id);
        text.setORDER(2);
        text.setTYPE("TEXT");
        text.setTEXT("Hello");
        text.setFONT_NAME("DejaVuSerif.ttf");
        text.setTEXT_COLOR(0xFF4149B6);
        text.setBG_DRAWABLE("btxt3");
        text.setPOS_X(12.5f);
        text.setWIDTH(300);
        text.setROTATION(45f);
        text.setFontAlignment(2);
        db.insertTextInfo(text);

        ElementInfo sticker = new ElementInfo();
        sticker.setTEMPLATE_ID((int) id);
        sticker.setORDER(0);
        sticker.setTYPE("STICKER");
        sticker.setSTKR_PATH("/stickers/star.png");
        sticker.setCOLORTYPE("white");
        sticker.setPOS_Y(40f);
        sticker.setHEIGHT(140);
        sticker.setSTC_OPACITY(200);
        sticker.setSTC_HUE(15);
        sticker.setFIELD_TWO("0,0");
        db.insertComponentInfo(sticker);
        // Another template's layer and a layer of another TYPE are not returned.
        ElementInfo other = new ElementInfo();
        // A decoy on the next template id, with no type.
        other.setTEMPLATE_ID((int) id + 1);
        db.insertComponentInfo(other);
        ElementInfo otherType = new ElementInfo();
        // A decoy on this template, but with TYPE "OTHER"; the sticker query must not return it.
        otherType.setTEMPLATE_ID((int) id);
        otherType.setTYPE("OTHER");
        db.insertComponentInfo(otherType);
        // Closing before the reads means the values must come back from the database.
        db.close();

        db = DbHelper.getInstance(context);
        List<TemplateInfo> templates = db.getTemplateList("USER");
        assertEquals(1, templates.size());
        TemplateInfo t = templates.get(0);
        assertEquals(id, t.getTEMPLATE_ID());
        assertEquals("/files/designs/thumbs/thumb_1.png", t.getTHUMB_URI());
        assertEquals("1:1", t.getRATIO());
        assertEquals("Temp_Path", t.getPROFILE_TYPE());
        assertEquals("90", t.getSEEK_VALUE());
        assertEquals("/files/designs/background_1.png", t.getTEMP_PATH());
        assertEquals("o2", t.getOVERLAY_NAME());
        assertEquals(120, t.getOVERLAY_OPACITY());
        assertEquals(30, t.getOVERLAY_BLUR());
        // Templates are filtered by TYPE, and none were stored as "OTHER".
        assertEquals(0, db.getTemplateList("OTHER").size());

        // Texts are looked up by template id alone; the single text must come back with every
        // setting.
        ArrayList<TextInfo> texts = db.getTextInfoList(t.getTEMPLATE_ID());
        assertEquals(1, texts.size());
        TextInfo tx = texts.get(0);
        assertEquals(2, tx.getORDER());
        assertEquals("Hello", tx.getTEXT());
        assertEquals("DejaVuSerif.ttf", tx.getFONT_NAME());
        // 0xFF4149B6 is negative as a Java int, so the column must keep all 32 bits, including the
        // sign.
        assertEquals(0xFF4149B6, tx.getTEXT_COLOR());
        assertEquals("btxt3", tx.getBG_DRAWABLE());
        // A delta of 0 means the floats must come back exactly.
        assertEquals(12.5f, tx.getPOS_X(), 0f);
        assertEquals(300, tx.getWIDTH());
        assertEquals(45f, tx.getROTATION(), 0f);
        assertEquals(2, tx.getFontAlignment());

        // Only the sticker matches both the id and "STICKER"; the two decoys are left out.
        ArrayList<ElementInfo> stickers = db.getComponentInfoList(t.getTEMPLATE_ID(), "STICKER");
        assertEquals(1, stickers.size());
        ElementInfo st = stickers.get(0);
        assertEquals(0, st.getORDER());
        assertEquals("/stickers/star.png", st.getSTKR_PATH());
        assertEquals("white", st.getCOLORTYPE());
        assertEquals(40f, st.getPOS_Y(), 0f);
        assertEquals(140, st.getHEIGHT());
        assertEquals(200, st.getSTC_OPACITY());
        assertEquals(15, st.getSTC_HUE());
        assertEquals("0,0", st.getFIELD_TWO());
        db.close();
    }
}
