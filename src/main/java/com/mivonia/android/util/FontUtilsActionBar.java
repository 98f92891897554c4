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
 * Applies the bundled action bar font to text views, picking the font variant from the
 * style of the view's current typeface.
 */
public final class FontUtilsActionBar {

	/**
	 * Separate cache from the one in FontUtils, keyed by this class's own enum, so the two fonts
	 * never mix; filled lazily and not synchronized.
	 */
	private static Map<FontType, Typeface> typefaceCache = new EnumMap<FontType, Typeface>(FontType.class);

	/**
	 * Immutable Enum
	 */
	private enum FontType {
		/**
		 * Asset path of the font
		 */

		BOLD("fonts/BebasNeue.otf"), BOLD_ITALIC("fonts/BebasNeue.otf"),
		/**
		 * Every variant loads the same asset, so the style only picks which cache slot is used.
		 */
		NORMAL("fonts/BebasNeue.otf"), ITALIC("fonts/BebasNeue.otf"), ;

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
	private FontUtilsActionBar() {
	}

	/**
	 * Method for setting font style
	 * <p/>
	 * Cached information, we retrieve from the memory
	 * <p/>
	 * If this font is not in memory yet, it is loaded from the assets and cached
	 * 
	 * @param fontType
	 *            {@link com.mivonia.android.util.FontUtilsActionBar.FontType}
	 * @param context
	 *            A Context of application package implementing this class.
	 * @return <b> typeface </b> the cached typeface
	 */
	private static Typeface getCustomTypeface(Context context, FontType fontType) {
		String path = fontType.getPath();
		// Check and put are not atomic; concurrent first calls may load the asset twice.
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
		// Unknown style values fall back to the view's original typeface.
		return (type != null) ? getCustomTypeface(context, type) : originalTypeface;
	}

	/**
	 * @param context
	 *            - получить контекст приложения
	 * @param view
	 *            - view или группа view, к которым подключается шрифт
	 */

	public static void setCustomFont(Context context, View view) {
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
			// Unreachable in practice: any Button is already handled as a TextView above.
			final Typeface currentTypeface = ((TextView) view).getTypeface();
			((Button) view).setTypeface(getCustomTypeface(context, currentTypeface));
		}
	}
}
