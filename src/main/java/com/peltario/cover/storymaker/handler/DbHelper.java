/*
 * Stores saved designs in SQLite across three tables. templates holds each design's own settings,
 * while template_texts and template_stickers hold its layers, and each layer row points back to a
 * templates _id through template_id. Saving is driven by the caller: insertTemplate first, then
 * its returned id must be set as TEMPLATE_ID on every TextInfo and ElementInfo before
 * insertTextInfo and insertComponentInfo are called. Loading mirrors this: getTemplateList gives
 * the templates of one type, and each template's TEMPLATE_ID feeds getTextInfoList and
 * getComponentInfoList. The constructor is private, so every caller goes through the single
 * instance from getInstance.
 */
package com.peltario.cover.storymaker.handler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.peltario.cover.storymaker.model.ElementInfo;
import com.peltario.cover.storymaker.model.TemplateInfo;
import com.peltario.cover.storymaker.model.TextInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved designs: one row per template, with its texts and its stickers (image layers) in two
 * tables keyed by the template's row id. Bitmaps and uris of layers are not stored; a sticker's
 * image is its STKR_PATH file or RES_ID drawable.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Changing DB_NAME opens a different, empty database file, and data already saved stays in the
     * old file.
     */
    private static final String DB_NAME = "story_maker.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file and calls onUpgrade when
     * this one is higher. onCreate runs only for a new file, so edits to the CREATE statements
     * never reach an existing database on their own.
     */
    private static final int DB_VERSION = 1;

    /**
     * The table names are shared by the CREATE statements, the index statements and every insert
     * and query. Renaming a table here changes all of those uses together.
     */
    private static final String TABLE_TEMPLATES = "templates";
    private static final String TABLE_TEXTS = "template_texts";
    private static final String TABLE_STICKERS = "template_stickers";

    /**
     * _id is each table's autoincrement key; in templates it is also the template id that layer
     * rows store in template_id.
     */
    private static final String ID = "_id";
    private static final String TEMPLATE_ID = "template_id";
    /**
     * TYPE names a column in all three tables. In templates it groups designs for getTemplateList,
     * and in template_stickers it is the second filter of getComponentInfoList.
     */
    private static final String TYPE = "type";
    /**
     * layer_order stores each layer's ORDER value, and both layer reads sort by it.
     */
    private static final String LAYER_ORDER = "layer_order";

    /**
     * overlay_opacity and overlay_blur are INTEGER columns and every other setting is TEXT,
     * matching the getInt and getString calls in getTemplateList. A column added here has to be
     * put in insertTemplate and read there as well, because neither method walks the columns.
     */
    private static final String CREATE_TEMPLATES = "CREATE TABLE " + TABLE_TEMPLATES + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, thumb_uri TEXT, frame_name TEXT, ratio TEXT,"
            + " profile_type TEXT, seek_value TEXT, " + TYPE + " TEXT, temp_path TEXT, temp_color TEXT,"
            + " overlay_name TEXT, overlay_opacity INTEGER, overlay_blur INTEGER)";

    /**
     * Every column is written by name in insertTextInfo and read by name in getTextInfoList, so a
     * column added here needs a matching put and setter in both. Style flags such as bold, italic,
     * underline and caps are INTEGER columns restored with getInt.
     */
    private static final String CREATE_TEXTS = "CREATE TABLE " + TABLE_TEXTS + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TEMPLATE_ID + " INTEGER NOT NULL, "
            + LAYER_ORDER + " INTEGER, " + TYPE + " TEXT, text TEXT, font_name TEXT, text_color INTEGER,"
            + " text_alpha INTEGER, shadow_color INTEGER, shadow_prog INTEGER, shadow_opacity INTEGER,"
            + " shadow_x INTEGER, shadow_y INTEGER, bg_drawable TEXT, bg_color INTEGER, bg_alpha INTEGER,"
            + " pos_x REAL, pos_y REAL, width INTEGER, height INTEGER, rotation REAL, curve REAL,"
            + " letter_spacing REAL, line_spacing REAL, font_alignment INTEGER, bold INTEGER, italic INTEGER,"
            + " underline INTEGER, caps INTEGER, field_one INTEGER, field_two TEXT, field_three TEXT,"
            + " field_four TEXT)";

    /**
     * The sticker columns follow the same rule as the text columns: each one is written in
     * insertComponentInfo and read in getComponentInfoList. visible exists only in this table.
     */
    private static final String CREATE_STICKERS = "CREATE TABLE " + TABLE_STICKERS + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + TEMPLATE_ID + " INTEGER NOT NULL, "
            + LAYER_ORDER + " INTEGER, " + TYPE + " TEXT, pos_x REAL, pos_y REAL, width INTEGER, height INTEGER,"
            + " rotation REAL, y_rotation REAL, res_id TEXT, stc_color INTEGER, stc_opacity INTEGER,"
            + " x_rotate_prog INTEGER, y_rotate_prog INTEGER, z_rotate_prog INTEGER, scale_prog INTEGER,"
            + " stkr_path TEXT, color_type TEXT, stc_hue INTEGER, field_one INTEGER, field_two TEXT,"
            + " field_three TEXT, field_four TEXT, visible INTEGER)";

    /**
     * The cached helper, only ever read or replaced inside the synchronized getInstance.
     */
    private static DbHelper instance;
    /**
     * Holds the application context, not an activity, both so getInstance can detect a changed
     * application object and so the static instance keeps no activity alive.
     */
    private final Context appContext;

    private DbHelper(Context appContext) {
        super(appContext, DB_NAME, null, DB_VERSION);
        this.appContext = appContext;
    }

    /** The one helper of the application (a new one if the application object changed, as in tests). */
    public static synchronized DbHelper getInstance(Context context) {
        // Converting to the application context makes calls from different activities compare
        // equal, so they share one helper.
        Context app = context.getApplicationContext();
        if (instance == null || instance.appContext != app) {
            instance = new DbHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created before the indexes that reference them; the order matters because an
        // index on a missing table fails.
        db.execSQL(CREATE_TEMPLATES);
        db.execSQL(CREATE_TEXTS);
        db.execSQL(CREATE_STICKERS);
        // These indexes on template_id serve the per-template lookups in getTextInfoList and
        // getComponentInfoList.
        db.execSQL("CREATE INDEX template_texts_template ON " + TABLE_TEXTS + " (" + TEMPLATE_ID + ")");
        db.execSQL("CREATE INDEX template_stickers_template ON " + TABLE_STICKERS + " (" + TEMPLATE_ID + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    /** Stores the template's own fields (not its layer lists); returns the new row id, the template id. */
    public long insertTemplate(TemplateInfo info) {
        // Only the template's own settings are put here. Its layers are saved later, each one
        // after this insert has returned the id they must carry.
        ContentValues values = new ContentValues();
        values.put("thumb_uri", info.getTHUMB_URI());
        values.put("frame_name", info.getFRAME_NAME());
        values.put("ratio", info.getRATIO());
        values.put("profile_type", info.getPROFILE_TYPE());
        values.put("seek_value", info.getSEEK_VALUE());
        values.put(TYPE, info.getTYPE());
        values.put("temp_path", info.getTEMP_PATH());
        values.put("temp_color", info.getTEMPCOLOR());
        values.put("overlay_name", info.getOVERLAY_NAME());
        values.put("overlay_opacity", info.getOVERLAY_OPACITY());
        values.put("overlay_blur", info.getOVERLAY_BLUR());
        // SQLiteDatabase.insert returns the new _id, or -1 if the row could not be inserted.
        // Whichever value comes back is what callers set as TEMPLATE_ID on the layers.
        return getWritableDatabase().insert(TABLE_TEMPLATES, null, values);
    }

    /** Stores one text layer under its TEMPLATE_ID. */
    public void insertTextInfo(TextInfo info) {
        ContentValues values = new ContentValues();
        // The template id set on the TextInfo decides which design the row belongs to. A wrong id
        // attaches the text to another template, or to none.
        values.put(TEMPLATE_ID, info.getTEMPLATE_ID());
        // ORDER is stored as given and getTextInfoList sorts by it, so the caller fixes the reload
        // order by setting ORDER before the insert.
        values.put(LAYER_ORDER, info.getORDER());
        values.put(TYPE, info.getTYPE());
        values.put("text", info.getTEXT());
        values.put("font_name", info.getFONT_NAME());
        values.put("text_color", info.getTEXT_COLOR());
        values.put("text_alpha", info.getTEXT_ALPHA());
        values.put("shadow_color", info.getSHADOW_COLOR());
        values.put("shadow_prog", info.getSHADOW_PROG());
        values.put("shadow_opacity", info.getSHADOW_OPACITY());
        values.put("shadow_x", info.getSHADOW_X());
        values.put("shadow_y", info.getSHADOW_Y());
        values.put("bg_drawable", info.getBG_DRAWABLE());
        values.put("bg_color", info.getBG_COLOR());
        values.put("bg_alpha", info.getBG_ALPHA());
        values.put("pos_x", info.getPOS_X());
        values.put("pos_y", info.getPOS_Y());
        values.put("width", info.getWIDTH());
        values.put("height", info.getHEIGHT());
        values.put("rotation", info.getROTATION());
        values.put("curve", info.getCURVE());
        values.put("letter_spacing", info.getLETTER_SPACING());
        values.put("line_spacing", info.getLINE_SPACING());
        values.put("font_alignment", info.getFontAlignment());
        values.put("bold", info.getBOLD());
        values.put("italic", info.getITALIC());
        values.put("underline", info.getUNDERLINE());
        values.put("caps", info.getCAPS());
        values.put("field_one", info.getFIELD_ONE());
        values.put("field_two", info.getFIELD_TWO());
        values.put("field_three", info.getFIELD_THREE());
        values.put("field_four", info.getFIELD_FOUR());
        // The new row's id is not kept, because text layers are only ever looked up by
        // template_id.
        getWritableDatabase().insert(TABLE_TEXTS, null, values);
    }

    /** Stores one sticker layer under its TEMPLATE_ID. */
    public void insertComponentInfo(ElementInfo info) {
        ContentValues values = new ContentValues();
        // Sticker rows link to their design the same way text rows do, through the TEMPLATE_ID set
        // on the ElementInfo.
        values.put(TEMPLATE_ID, info.getTEMPLATE_ID());
        values.put(LAYER_ORDER, info.getORDER());
        // getComponentInfoList selects on this TYPE, so a row saved with a different TYPE is not
        // returned when another type is asked for.
        values.put(TYPE, info.getTYPE());
        values.put("pos_x", info.getPOS_X());
        values.put("pos_y", info.getPOS_Y());
        values.put("width", info.getWIDTH());
        values.put("height", info.getHEIGHT());
        values.put("rotation", info.getROTATION());
        values.put("y_rotation", info.getY_ROTATION());
        values.put("res_id", info.getRES_ID());
        values.put("stc_color", info.getSTC_COLOR());
        values.put("stc_opacity", info.getSTC_OPACITY());
        values.put("x_rotate_prog", info.getXROTATEPROG());
        values.put("y_rotate_prog", info.getYROTATEPROG());
        values.put("z_rotate_prog", info.getZROTATEPROG());
        values.put("scale_prog", info.getSCALEPROG());
        // Only the path is stored; the image file itself is not copied into the database, so the
        // saved layer depends on that file still existing.
        values.put("stkr_path", info.getSTKR_PATH());
        values.put("color_type", info.getCOLORTYPE());
        values.put("stc_hue", info.getSTC_HUE());
        values.put("field_one", info.getFIELD_ONE());
        values.put("field_two", info.getFIELD_TWO());
        values.put("field_three", info.getFIELD_THREE());
        values.put("field_four", info.getFIELD_FOUR());
        values.put("visible", info.getVISIBLE());
        getWritableDatabase().insert(TABLE_STICKERS, null, values);
    }

    /** The templates of one type, oldest first (the saved-design list index is this list's index). */
    public List<TemplateInfo> getTemplateList(String type) {
        List<TemplateInfo> list = new ArrayList<>();
        // The type goes in as a bound argument rather than into the SQL text. Ordering by _id
        // gives insertion order, because ids autoincrement.
        try (Cursor c = getReadableDatabase().query(TABLE_TEMPLATES, null, TYPE + " = ?",
                new String[]{type}, null, null, ID)) {
            // moveToNext returns false on an empty result, so an unknown type yields an empty list
            // rather than null.
            while (c.moveToNext()) {
                TemplateInfo info = new TemplateInfo();
                // The row _id becomes TEMPLATE_ID, which is the key to pass to getTextInfoList and
                // getComponentInfoList for this design.
                info.setTEMPLATE_ID(c.getInt(c.getColumnIndexOrThrow(ID)));
                // getColumnIndexOrThrow throws IllegalArgumentException when the named column does
                // not exist, so a renamed or missing column fails at the first read.
                info.setTHUMB_URI(c.getString(c.getColumnIndexOrThrow("thumb_uri")));
                info.setFRAME_NAME(c.getString(c.getColumnIndexOrThrow("frame_name")));
                info.setRATIO(c.getString(c.getColumnIndexOrThrow("ratio")));
                info.setPROFILE_TYPE(c.getString(c.getColumnIndexOrThrow("profile_type")));
                info.setSEEK_VALUE(c.getString(c.getColumnIndexOrThrow("seek_value")));
                info.setTYPE(c.getString(c.getColumnIndexOrThrow(TYPE)));
                info.setTEMP_PATH(c.getString(c.getColumnIndexOrThrow("temp_path")));
                info.setTEMPCOLOR(c.getString(c.getColumnIndexOrThrow("temp_color")));
                info.setOVERLAY_NAME(c.getString(c.getColumnIndexOrThrow("overlay_name")));
                info.setOVERLAY_OPACITY(c.getInt(c.getColumnIndexOrThrow("overlay_opacity")));
                info.setOVERLAY_BLUR(c.getInt(c.getColumnIndexOrThrow("overlay_blur")));
                list.add(info);
            }
        }
        // The cursor is already closed by try-with-resources here, including when a column lookup
        // threw.
        return list;
    }

    /** The text layers of a template, in layer order. */
    public ArrayList<TextInfo> getTextInfoList(int templateId) {
        ArrayList<TextInfo> list = new ArrayList<>();
        // Rows are sorted by layer_order and then _id. For example, ORDER values 2, 0, 2 saved as
        // ids 5, 6, 7 come back as 6, 5, 7.
        try (Cursor c = getReadableDatabase().query(TABLE_TEXTS, null, TEMPLATE_ID + " = ?",
                new String[]{String.valueOf(templateId)}, null, null, LAYER_ORDER + ", " + ID)) {
            while (c.moveToNext()) {
                TextInfo info = new TextInfo();
                info.setTEMPLATE_ID(c.getInt(c.getColumnIndexOrThrow(TEMPLATE_ID)));
                info.setORDER(c.getInt(c.getColumnIndexOrThrow(LAYER_ORDER)));
                info.setTYPE(c.getString(c.getColumnIndexOrThrow(TYPE)));
                info.setTEXT(c.getString(c.getColumnIndexOrThrow("text")));
                info.setFONT_NAME(c.getString(c.getColumnIndexOrThrow("font_name")));
                info.setTEXT_COLOR(c.getInt(c.getColumnIndexOrThrow("text_color")));
                info.setTEXT_ALPHA(c.getInt(c.getColumnIndexOrThrow("text_alpha")));
                info.setSHADOW_COLOR(c.getInt(c.getColumnIndexOrThrow("shadow_color")));
                info.setSHADOW_PROG(c.getInt(c.getColumnIndexOrThrow("shadow_prog")));
                info.setSHADOW_OPACITY(c.getInt(c.getColumnIndexOrThrow("shadow_opacity")));
                info.setSHADOW_X(c.getInt(c.getColumnIndexOrThrow("shadow_x")));
                info.setSHADOW_Y(c.getInt(c.getColumnIndexOrThrow("shadow_y")));
                info.setBG_DRAWABLE(c.getString(c.getColumnIndexOrThrow("bg_drawable")));
                info.setBG_COLOR(c.getInt(c.getColumnIndexOrThrow("bg_color")));
                info.setBG_ALPHA(c.getInt(c.getColumnIndexOrThrow("bg_alpha")));
                // pos_x and pos_y are REAL columns, so fractional positions survive the round
                // trip, whereas width and height are whole numbers.
                info.setPOS_X(c.getFloat(c.getColumnIndexOrThrow("pos_x")));
                info.setPOS_Y(c.getFloat(c.getColumnIndexOrThrow("pos_y")));
                info.setWIDTH(c.getInt(c.getColumnIndexOrThrow("width")));
                info.setHEIGHT(c.getInt(c.getColumnIndexOrThrow("height")));
                info.setROTATION(c.getFloat(c.getColumnIndexOrThrow("rotation")));
                info.setCURVE(c.getFloat(c.getColumnIndexOrThrow("curve")));
                info.setLETTER_SPACING(c.getFloat(c.getColumnIndexOrThrow("letter_spacing")));
                info.setLINE_SPACING(c.getFloat(c.getColumnIndexOrThrow("line_spacing")));
                // Each setter here has to pair with the put of the same column in insertTextInfo;
                // a property missing on either side is lost on reload without any error.
                info.setFontAlignment(c.getInt(c.getColumnIndexOrThrow("font_alignment")));
                info.setBOLD(c.getInt(c.getColumnIndexOrThrow("bold")));
                info.setITALIC(c.getInt(c.getColumnIndexOrThrow("italic")));
                info.setUNDERLINE(c.getInt(c.getColumnIndexOrThrow("underline")));
                info.setCAPS(c.getInt(c.getColumnIndexOrThrow("caps")));
                info.setFIELD_ONE(c.getInt(c.getColumnIndexOrThrow("field_one")));
                info.setFIELD_TWO(c.getString(c.getColumnIndexOrThrow("field_two")));
                info.setFIELD_THREE(c.getString(c.getColumnIndexOrThrow("field_three")));
                info.setFIELD_FOUR(c.getString(c.getColumnIndexOrThrow("field_four")));
                list.add(info);
            }
        }
        // An unknown template id, or a template with no text rows, gives an empty list.
        return list;
    }

    /** The sticker layers of a template with the given TYPE ("STICKER"), in layer order. */
    public ArrayList<ElementInfo> getComponentInfoList(int templateId, String type) {
        ArrayList<ElementInfo> list = new ArrayList<>();
        // Both template_id and type must match, so rows of this template saved under another TYPE
        // are skipped.
        try (Cursor c = getReadableDatabase().query(TABLE_STICKERS, null, TEMPLATE_ID + " = ? AND " + TYPE + " = ?",
                new String[]{String.valueOf(templateId), type}, null, null, LAYER_ORDER + ", " + ID)) {
            while (c.moveToNext()) {
                ElementInfo info = new ElementInfo();
                info.setTEMPLATE_ID(c.getInt(c.getColumnIndexOrThrow(TEMPLATE_ID)));
                info.setORDER(c.getInt(c.getColumnIndexOrThrow(LAYER_ORDER)));
                info.setTYPE(c.getString(c.getColumnIndexOrThrow(TYPE)));
                info.setPOS_X(c.getFloat(c.getColumnIndexOrThrow("pos_x")));
                info.setPOS_Y(c.getFloat(c.getColumnIndexOrThrow("pos_y")));
                info.setWIDTH(c.getInt(c.getColumnIndexOrThrow("width")));
                info.setHEIGHT(c.getInt(c.getColumnIndexOrThrow("height")));
                info.setROTATION(c.getFloat(c.getColumnIndexOrThrow("rotation")));
                info.setY_ROTATION(c.getFloat(c.getColumnIndexOrThrow("y_rotation")));
                info.setRES_ID(c.getString(c.getColumnIndexOrThrow("res_id")));
                info.setSTC_COLOR(c.getInt(c.getColumnIndexOrThrow("stc_color")));
                info.setSTC_OPACITY(c.getInt(c.getColumnIndexOrThrow("stc_opacity")));
                info.setXROTATEPROG(c.getInt(c.getColumnIndexOrThrow("x_rotate_prog")));
                info.setYROTATEPROG(c.getInt(c.getColumnIndexOrThrow("y_rotate_prog")));
                info.setZROTATEPROG(c.getInt(c.getColumnIndexOrThrow("z_rotate_prog")));
                info.setSCALEPROG(c.getInt(c.getColumnIndexOrThrow("scale_prog")));
                info.setSTKR_PATH(c.getString(c.getColumnIndexOrThrow("stkr_path")));
                info.setCOLORTYPE(c.getString(c.getColumnIndexOrThrow("color_type")));
                info.setSTC_HUE(c.getInt(c.getColumnIndexOrThrow("stc_hue")));
                info.setFIELD_ONE(c.getInt(c.getColumnIndexOrThrow("field_one")));
                info.setFIELD_TWO(c.getString(c.getColumnIndexOrThrow("field_two")));
                info.setFIELD_THREE(c.getString(c.getColumnIndexOrThrow("field_three")));
                info.setFIELD_FOUR(c.getString(c.getColumnIndexOrThrow("field_four")));
                // visible is returned as stored and the query does not filter on it, so hidden
                // layers are included in the list.
                info.setVISIBLE(c.getInt(c.getColumnIndexOrThrow("visible")));
                list.add(info);
            }
        }
        // A new list is built on each call, so changing it affects neither the database nor other
        // callers.
        return list;
    }
}
