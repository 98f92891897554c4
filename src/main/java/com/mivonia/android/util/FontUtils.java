package com.mivonia.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * Applies the bundled custom font to text views, picking the font variant from the style
 * of the view's current typeface.
 */
public final class FontUtils {

    /**
     * Filled lazily and never cleared, so each variant's asset is read at most once per process;
     * not synchronized, so it relies on being called from one thread.
     */
    private static Map<FontType, Typeface> typefaceCache = new EnumMap<FontType, Typeface>(FontType.class);

    /**
     * Immutable Enum
     */
    private enum FontType {
        /**
         * Asset path of the font
         */

        BOLD("fonts/OpenSans-CondBold.ttf"), BOLD_ITALIC("fonts/OpenSans-CondBold.ttf"),
        /**
         * All four variants point at the same asset, so style is chosen per variant but every
         * variant renders with the one bold face.
         */
        NORMAL("fonts/OpenSans-CondBold.ttf"), ITALIC("fonts/OpenSans-CondBold.ttf"), ;

        private final String path;

        private FontType(String path) {
            this.path = path;
        }

        public String getPath() {
            return this.path;
        }

    }

    /**
     * use all methods implicity This is a facade for better code reading Do not allowed to
     * create an object of this class
     */
    private FontUtils() {
    }

    /**
     * Method for setting font style
     * <p/>
     * Cached information, we retrieve from the memory
     * <p/>
     * If this font is not in memory yet, it is loaded from the assets and cached
     *
     * @param fontType {@link com.mivonia.android.util.FontUtils.FontType}
     * @param context A Context of application package implementing this class.
     * @return <b> typeface </b> the cached typeface
     */
    private static Typeface getCustomTypeface(Context context, FontType fontType) {
        String path = fontType.getPath();
        // The check and the put are separate steps, so two threads missing at once would both load
        // the asset; the later put wins.
        if (!typefaceCache.containsKey(fontType)) {
            typefaceCache.put(fontType, Typeface.createFromAsset(context.getAssets(), path));
        }

        return typefaceCache.get(fontType);
    }

    /**
     * Method for setting font style according to the current TextView
     * <p/>
     *
     * @param originalTypeface
     *            - текущий шрифт view объекта
     * @param context
     *            - контекст приложения
     * @return <b> typeface </b> возвращаем либо переданый шрифт либо подключаем наш шрифт
     */
    private static Typeface getCustomTypeface(Context context, Typeface originalTypeface) {
        FontType type = null;
        // A view with no typeface set gets the normal variant rather than being skipped.
        if (originalTypeface == null) {
            // Подключение обычного шрифта, так как это обычный тайпфейс
            type = FontType.NORMAL;

        } else {
            // проверка на стиль и подключение соответствующего шрифта
            switch (originalTypeface.getStyle()) {
                case Typeface.BOLD: {
                    type = FontType.BOLD;
                    break;
                }
                case Typeface.BOLD_ITALIC: {
                    type = FontType.BOLD_ITALIC;
                    break;

                }
                case Typeface.ITALIC: {
                    type = FontType.ITALIC;
                    break;
                }
                case Typeface.NORMAL: {
                    type = FontType.NORMAL;
                    break;
                }
            }

        }
        // A style outside the four cases leaves type null, and the view keeps its own typeface
        // unchanged.
        return (type != null) ? getCustomTypeface(context, type) : originalTypeface;
    }

    /**
     * @param context
     *            - получить контекст приложения
     * @param view
     *            - view или группа view, к которым подключается шрифт
     */

    public static void setCustomFont(Context context, View view) {
        // Recurses depth first through every child, so calling it on a root view restyles the
        // whole tree.
        if (view instanceof ViewGroup) {
            // if there were some layout
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // inserting a set of views that are grouped together
                setCustomFont(context, ((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView) {
            // If we are using the standard TextView or Button setting frames
            final Typeface currentTypeface = ((TextView) view).getTypeface();
            ((TextView) view).setTypeface(getCustomTypeface(context, currentTypeface));
        } else if (view instanceof Button) {
            // Button extends TextView, so the TextView branch always catches buttons first and
            // this branch is never reached.
            final Typeface currentTypeface = ((TextView) view).getTypeface();
            ((Button) view).setTypeface(getCustomTypeface(context, currentTypeface));
        }
    }
}
