package com.normeno.lib.widgets.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.g_2;
import com.orhanobut.dialogplus.j;
import com.normeno.lib.R;

public class CommonDialog {

	private DialogPlus dialogPlus = null;

	private DialogPlus.g_2 builder;

	private Context context;

	private static DialogTextColors defaultColors;

	public CommonDialog(Context context, BaseAdapter mAdapter,
			boolean isExpanded) {
		this(context, mAdapter, isExpanded, null);
	}

	public CommonDialog(Context context, BaseAdapter mAdapter, View headerView,
                        boolean isExpanded) {
		this.context = context;
		j holder = new j(
				headerView);
		builder = new DialogPlus.g_2(
				context);
		dialogPlus = builder.a(DialogPlus.Gravity.CENTER).a(holder)
				.c(R.layout.dialog_plus_header).a(isExpanded)
				.b(R.layout.dialog_plus_footer).a();
		applyColors(getDefaultColors());
	}

	public CommonDialog(Context context, BaseAdapter mAdapter, View headerView,
                        boolean isExpanded, DialogPlus.g_2 builder) {
		this.context = context;
		j holder = new j(
				headerView);
		this.builder = builder;
		dialogPlus = this.builder.a(DialogPlus.Gravity.CENTER).a(holder)
				.c(R.layout.dialog_plus_header).a(isExpanded)
				.b(R.layout.dialog_plus_footer).a(new Float(0.6).floatValue()).a();
		applyColors(getDefaultColors());
	}

	public CommonDialog(Context context, BaseAdapter mAdapter,
						boolean isExpanded, boolean isFixedWidth) {
		this.context = context;
		TextView view = new TextView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER);
		j holder = new j(view);
		builder = new DialogPlus.g_2(context);
		if(isFixedWidth) {
			dialogPlus = builder.a(300, 0, 300, 0).a(DialogPlus.Gravity.CENTER).a(holder)
					.c(R.layout.dialog_plus_header).a(isExpanded)
					.b(R.layout.dialog_plus_footer).a();
		} else {
			dialogPlus = builder.a(DialogPlus.Gravity.CENTER).a(holder)
					.c(R.layout.dialog_plus_header).a(isExpanded)
					.b(R.layout.dialog_plus_footer).a();
		}
		applyColors(getDefaultColors());
	}

	public CommonDialog(Context context, BaseAdapter mAdapter,
			boolean isExpanded, g_2 listener) {

		this.context = context;
		TextView view = new TextView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER);
		j holder = new j(view);
		builder = new DialogPlus.g_2(context);
		dialogPlus = builder.a(DialogPlus.Gravity.CENTER).a(holder)
				.c(R.layout.dialog_plus_header).a(isExpanded)
				.b(R.layout.dialog_plus_footer).a(listener).a();
		applyColors(getDefaultColors());
	}

	public static DialogTextColors getDefaultColors() {
		if(defaultColors == null)
			defaultColors = new DialogTextColors();
		return defaultColors;
	}

	public void dismiss() {
		if(dialogPlus != null)
			dialogPlus.a();
		dialogPlus = null;
	}

	public CommonDialog setLeftButton(CharSequence text,
			View.OnClickListener clickListener) {
		Button btn = (Button) dialogPlus.b().findViewById(R.id.footer_left_button);
		btn.setText(text);
		btn.setOnClickListener(clickListener);
		return this;
	}

	public CommonDialog setRightButton(CharSequence text,
			View.OnClickListener clickListener) {
		Button btn = (Button) dialogPlus.b().findViewById(
				R.id.footer_right_button);
		btn.setText(text);
		btn.setOnClickListener(clickListener);
		return this;
	}

	public CommonDialog setRightButtonTextColor(int color) {
		Button btn = (Button) dialogPlus.b().findViewById(
				R.id.footer_right_button);
		btn.setTextColor(color);
		return this;
	}

	public CommonDialog setLeftButtonTextColor(int color) {
		Button btn = (Button) dialogPlus.b().findViewById(R.id.footer_left_button);
		btn.setTextColor(color);
		return this;
	}

	public CommonDialog setLeftButtonVisible(boolean visible) {
		Button btn = (Button) dialogPlus.b().findViewById(R.id.footer_left_button);
		if (visible) {
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
		return this;
	}

	public CommonDialog setRightButtonVisible(boolean visible) {
		Button btn = (Button) dialogPlus.b().findViewById(
				R.id.footer_right_button);
		if (visible) {
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
		return this;
	}

	public CommonDialog setContentVisible(boolean visible) {
		TextView text = (TextView) dialogPlus.c().findViewById(
				R.id.dialog_second_content);
		if (visible) {
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
		}
		return this;
	}

	public CommonDialog setTitleVisible(boolean visible) {
		TextView text = (TextView) dialogPlus.c().findViewById(
				R.id.dialog_title);
		if (visible) {
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
		}
		return this;
	}

	public CommonDialog setCenteredContentText(CharSequence text) {
		TextView contentView = (TextView) dialogPlus.c().findViewById(
				R.id.dialog_second_content);
		contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		contentView.setText(text);
		return this;
	}

	public CommonDialog setContentText(CharSequence text) {
		TextView contentView = (TextView) dialogPlus.c().findViewById(
				R.id.dialog_second_content);
		contentView.setText(text);
		return this;
	}

	public CommonDialog setContentBackground(int backgroundResource) {
		TextView contentView = (TextView) dialogPlus.c().findViewById(
				R.id.dialog_second_content);
		contentView.setGravity(Gravity.CENTER);
		if (Build.VERSION.SDK_INT >= 16) {
			contentView
					.setBackground(context.getResources().getDrawable(backgroundResource));
		} else {
			contentView.setBackgroundDrawable(context.getResources().getDrawable(
					backgroundResource));
		}
		return this;
	}

	public CommonDialog setTitleBackground(int backgroundResource) {
		TextView title = (TextView) dialogPlus.c().findViewById(
				R.id.dialog_title);
		if (Build.VERSION.SDK_INT >= 16) {
			title.setBackground(context.getResources().getDrawable(backgroundResource));
		} else {
			title.setBackgroundDrawable(context.getResources().getDrawable(
					backgroundResource));
		}
		return this;
	}

	public CommonDialog boldLeftButton() {
		Button btn = (Button) dialogPlus.b().findViewById(R.id.footer_left_button);
		btn.getPaint().setFakeBoldText(true);
		return this;
	}

	public CommonDialog boldRightButton() {
		Button btn = (Button) dialogPlus.b().findViewById(
				R.id.footer_right_button);
		btn.getPaint().setFakeBoldText(true);
		return this;
	}

	public CommonDialog setTitle(CharSequence text) {
		TextView title = (TextView) dialogPlus.c().findViewById(
				R.id.dialog_title);
		title.setText(text);
		return this;
	}

	public TextView getTitleView() {
		return (TextView) dialogPlus.c().findViewById(R.id.dialog_title);
	}

	public Button getRightButton() {
		return (Button) dialogPlus.b().findViewById(R.id.footer_right_button);
	}

	public Button getLeftButton() {
		return (Button) dialogPlus.b().findViewById(R.id.footer_left_button);
	}

	public TextView getContentView() {
		return (TextView) dialogPlus.c().findViewById(
				R.id.dialog_second_content);
	}

	public void show() {
		if (dialogPlus != null) {
			dialogPlus.f();
		}
	}

	public DialogPlus.g_2 getBuilder() {
		return builder;
	}

	public void setBuilder(DialogPlus.g_2 builder) {
		this.builder = builder;
	}

	private void applyColors(DialogTextColors colors) {
		Resources resources = context.getResources();
		if (colors.titleColor != -1) {
			ColorStateList titleTextColor = resources
					.getColorStateList(colors.titleColor);
			if (titleTextColor != null) {
				getTitleView().setTextColor(titleTextColor);
			}
		}
		if (colors.contentColor != -1) {
			ColorStateList contentTextColor = resources
					.getColorStateList(colors.contentColor);
			if (contentTextColor != null) {
				getContentView().setTextColor(contentTextColor);
			}
		}
		if (colors.buttonColor != -1) {
			ColorStateList buttonTextColor = resources
					.getColorStateList(colors.buttonColor);
			if (buttonTextColor != null) {
				getLeftButton().setTextColor(buttonTextColor);
				getRightButton().setTextColor(buttonTextColor);
			}
		}
	}
}
