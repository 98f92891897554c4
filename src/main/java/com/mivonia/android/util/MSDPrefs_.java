package com.mivonia.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MSDPrefs_
    extends SharedPreferencesHelper
{


    public MSDPrefs_(Context context) {
        // Preference file name and private mode are fixed here; renaming the file would lose
        // stored values.
        super(context.getSharedPreferences("MSDPrefs", Context.MODE_PRIVATE));
    }

    public MSDPrefs_.MSDPrefsEditor_ edit() {
        return new MSDPrefs_.MSDPrefsEditor_(getSharedPreferences());
    }


    public StringPrefField fontface() {
        // Key strings and defaults repeat the MSDPrefs annotations; changing one side alone makes
        // reads and writes disagree.
        return stringField("fontface", "serif");
    }

    /**
     * 
     * @return shared pref for font size
     */
    public StringPrefField fontsize() {
        return stringField("fontsize", "medium");
    }

    /**
     * 
     * @return the pin code
     */
    public StringPrefField pinCode() {
        // Returns an empty string until a pin is saved, so callers should also check usePin.
        return stringField("pinCode", "");
    }

    /**
     * 
     * @return if app is run for first or not
     */
    public BooleanPrefField firstRun() {
        // Reads true until something writes false, so a cleared preference file looks like a first
        // run again.
        return booleanField("firstRun", true);
    }

    /**
     * 
     * @return if app use security pin or not
     */
    public BooleanPrefField usePin() {
        return booleanField("usePin", false);
    }

    /**
     * 
     * @return the stored database version
     */
    public IntPrefField databaseVersion() {
        // Defaults to 1 when no version was ever stored.
        return intField("databaseVersion", 1);
    }
    
    public IntPrefField countView() {
        return intField("countView", 0);
    }
    

    /**
     * Each edit() creates a new editor over the same preference file; changes are written only
     * when the editor is applied.
     */
    public static final class MSDPrefsEditor_
        extends EditorHelper<MSDPrefs_.MSDPrefsEditor_>
    {

        MSDPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<MSDPrefs_.MSDPrefsEditor_> fontface() {
            // Editor keys must match the reader keys above exactly, or writes land under a
            // different name.
            return stringField("fontface");
        }

        public StringPrefEditorField<MSDPrefs_.MSDPrefsEditor_> fontsize() {
            return stringField("fontsize");
        }

        public StringPrefEditorField<MSDPrefs_.MSDPrefsEditor_> pinCode() {
            return stringField("pinCode");
        }

        public BooleanPrefEditorField<MSDPrefs_.MSDPrefsEditor_> firstRun() {
            return booleanField("firstRun");
        }

        public BooleanPrefEditorField<MSDPrefs_.MSDPrefsEditor_> usePin() {
            return booleanField("usePin");
        }

        public IntPrefEditorField<MSDPrefs_.MSDPrefsEditor_> databaseVersion() {
            return intField("databaseVersion");
        }
        
        public IntPrefEditorField<MSDPrefs_.MSDPrefsEditor_> countView() {
            return intField("countView");
        }
        
    }
}
