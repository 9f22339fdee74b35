package com.aldero.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.dradelin.shichang.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本处理
 */
public class TextUtil {

	/**
	 * 表情代码，如[微笑]
	 */
	private static final Pattern EXPRESSION = Pattern.compile("\\[[^\\[\\]\\s]{1,4}\\]");

	private static final Pattern NUMBER = Pattern.compile("\\d+");

	/**
	 * 去掉内容中的表情代码后显示
	 */
	public static void clearFormatExpression(Context context, String content,
			TextView textView) {
		if (content == null) {
			content = "";
		}
		textView.setText(EXPRESSION.matcher(content).replaceAll(""));
	}

	/**
	 * 更新提醒标题中的数字高亮显示
	 */
	public static CharSequence highLightUpdateNitifi(Context context,
			String title) {
		SpannableString span = new SpannableString(title);
		int color = context.getResources().getColor(R.color.new_red);
		Matcher m = NUMBER.matcher(title);
		while (m.find()) {
			span.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}
}
