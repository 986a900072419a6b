/*
 * Wraps a centred DialogPlus whose header layout carries a title and a content text and whose
 * footer layout carries a left and a right button. Every constructor builds and creates the
 * DialogPlus at once, then applies the shared default text colours. The fluent setters and getters
 * look up their view by id in that instance's header or footer, and the setters return this for
 * chaining. dismiss drops the instance, so all configuration must happen before dismiss;
 * afterwards show does nothing and every view accessor dereferences null.
 */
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
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.normeno.lib.R;

public class CommonDialog {

	/**
	 * Becomes null after dismiss; show checks for that, the view accessors do not.
	 */
	private DialogPlus dialogPlus = null;

	/**
	 * The builder that produced dialogPlus, unless setBuilder has since replaced the reference.
	 */
	private DialogPlusBuilder builder;

	private Context context;

	/**
	 * Shared by all instances and read only during construction, so edits to its fields affect
	 * dialogs created later, not ones already built.
	 */
	private static DialogTextColors defaultColors;

	public CommonDialog(Context context, BaseAdapter mAdapter,
			boolean isExpanded) {
		// A null fourth argument matches only the OnClickListener overload, so this delegates
		// there with no click listener.
		this(context, mAdapter, isExpanded, null);
	}

	public CommonDialog(Context context, BaseAdapter mAdapter, View headerView,
                        boolean isExpanded) {
		this.context = context;
		// The passed view becomes the content holder placed between header and footer.
		ViewHolder holder = new ViewHolder(
				headerView);
		builder = DialogPlus.newDialog(
				context);
		dialogPlus = builder.setGravity(Gravity.CENTER).setContentHolder(holder)
				.setHeader(R.layout.dialog_plus_header).setExpanded(isExpanded)
				.setFooter(R.layout.dialog_plus_footer).create();
		applyColors(getDefaultColors());
	}

	public CommonDialog(Context context, BaseAdapter mAdapter, View headerView,
                        boolean isExpanded, DialogPlusBuilder builder) {
		this.context = context;
		ViewHolder holder = new ViewHolder(
				headerView);
		this.builder = builder;
		// The caller's builder is reused, so settings already placed on it carry into the dialog,
		// except those overwritten in this chain.
		dialogPlus = this.builder.setGravity(Gravity.CENTER).setContentHolder(holder)
				.setHeader(R.layout.dialog_plus_header).setExpanded(isExpanded)
				.setFooter(R.layout.dialog_plus_footer).create();
		applyColors(getDefaultColors());
	}

	public CommonDialog(Context context, BaseAdapter mAdapter,
						boolean isExpanded, boolean isFixedWidth) {
		this.context = context;
		// A blank, centred, full-width TextView serves as the content when no view is supplied.
		TextView view = new TextView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER);
		ViewHolder holder = new ViewHolder(view);
		builder = DialogPlus.newDialog(context);
		// Fixed width means margins of 300 on the left and right, narrowing the dialog by that
		// much on each side.
		if(isFixedWidth) {
			dialogPlus = builder.setMargin(300, 0, 300, 0).setGravity(Gravity.CENTER).setContentHolder(holder)
					.setHeader(R.layout.dialog_plus_header).setExpanded(isExpanded)
					.setFooter(R.layout.dialog_plus_footer).create();
		} else {
			dialogPlus = builder.setGravity(Gravity.CENTER).setContentHolder(holder)
					.setHeader(R.layout.dialog_plus_header).setExpanded(isExpanded)
					.setFooter(R.layout.dialog_plus_footer).create();
		}
		applyColors(getDefaultColors());
	}

	public CommonDialog(Context context, BaseAdapter mAdapter,
			boolean isExpanded, OnClickListener listener) {

		this.context = context;
		TextView view = new TextView(context);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(params);
		view.setGravity(Gravity.CENTER);
		ViewHolder holder = new ViewHolder(view);
		builder = DialogPlus.newDialog(context);
		// DialogPlus clicks go to this listener, which is null when reached through the
		// three-argument constructor.
		dialogPlus = builder.setGravity(Gravity.CENTER).setContentHolder(holder)
				.setHeader(R.layout.dialog_plus_header).setExpanded(isExpanded)
				.setFooter(R.layout.dialog_plus_footer).setOnClickListener(listener).create();
		applyColors(getDefaultColors());
	}

	public static DialogTextColors getDefaultColors() {
		// Created on the first call; every later call returns the same instance.
		if(defaultColors == null)
			defaultColors = new DialogTextColors();
		return defaultColors;
	}

	public void dismiss() {
		if(dialogPlus != null)
			dialogPlus.dismiss();
		// Cleared even when already null, so repeated dismiss calls do nothing further.
		dialogPlus = null;
	}

	public CommonDialog setLeftButton(CharSequence text,
			View.OnClickListener clickListener) {
		// Footer views are looked up on each call rather than cached, so the footer layout must
		// keep these ids.
		Button btn = (Button) dialogPlus.getFooterView().findViewById(R.id.footer_left_button);
		btn.setText(text);
		btn.setOnClickListener(clickListener);
		return this;
	}

	public CommonDialog setRightButton(CharSequence text,
			View.OnClickListener clickListener) {
		Button btn = (Button) dialogPlus.getFooterView().findViewById(
				R.id.footer_right_button);
		btn.setText(text);
		btn.setOnClickListener(clickListener);
		return this;
	}

	public CommonDialog setRightButtonTextColor(int color) {
		Button btn = (Button) dialogPlus.getFooterView().findViewById(
				R.id.footer_right_button);
		btn.setTextColor(color);
		return this;
	}

	public CommonDialog setLeftButtonTextColor(int color) {
		Button btn = (Button) dialogPlus.getFooterView().findViewById(R.id.footer_left_button);
		btn.setTextColor(color);
		return this;
	}

	public CommonDialog setLeftButtonVisible(boolean visible) {
		Button btn = (Button) dialogPlus.getFooterView().findViewById(R.id.footer_left_button);
		if (visible) {
			btn.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a hidden button frees its space in the footer.
			btn.setVisibility(View.GONE);
		}
		return this;
	}

	public CommonDialog setRightButtonVisible(boolean visible) {
		Button btn = (Button) dialogPlus.getFooterView().findViewById(
				R.id.footer_right_button);
		if (visible) {
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
		return this;
	}

	public CommonDialog setContentVisible(boolean visible) {
		TextView text = (TextView) dialogPlus.getHeaderView().findViewById(
				R.id.dialog_second_content);
		if (visible) {
			text.setVisibility(View.VISIBLE);
		} else {
			// GONE frees the content text's space in the header instead of leaving a blank gap.
			text.setVisibility(View.GONE);
		}
		return this;
	}

	public CommonDialog setTitleVisible(boolean visible) {
		TextView text = (TextView) dialogPlus.getHeaderView().findViewById(
				R.id.dialog_title);
		if (visible) {
			text.setVisibility(View.VISIBLE);
		} else {
			text.setVisibility(View.GONE);
		}
		return this;
	}

	public CommonDialog setCenteredContentText(CharSequence text) {
		TextView contentView = (TextView) dialogPlus.getHeaderView().findViewById(
				R.id.dialog_second_content);
		// Replaces the whole gravity with horizontal centring before setting the text;
		// setContentText leaves gravity as it is.
		contentView.setGravity(Gravity.CENTER_HORIZONTAL);
		contentView.setText(text);
		return this;
	}

	public CommonDialog setContentText(CharSequence text) {
		TextView contentView = (TextView) dialogPlus.getHeaderView().findViewById(
				R.id.dialog_second_content);
		contentView.setText(text);
		return this;
	}

	public CommonDialog setContentBackground(int backgroundResource) {
		TextView contentView = (TextView) dialogPlus.getHeaderView().findViewById(
				R.id.dialog_second_content);
		// Also forces full centring, overriding any gravity set earlier by setCenteredContentText.
		contentView.setGravity(Gravity.CENTER);
		// setBackground exists from API 16 on; older platforms take the setBackgroundDrawable
		// path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			contentView
					.setBackground(context.getResources().getDrawable(backgroundResource));
		} else {
			contentView.setBackgroundDrawable(context.getResources().getDrawable(
					backgroundResource));
		}
		return this;
	}

	public CommonDialog setTitleBackground(int backgroundResource) {
		TextView title = (TextView) dialogPlus.getHeaderView().findViewById(
				R.id.dialog_title);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			title.setBackground(context.getResources().getDrawable(backgroundResource));
		} else {
			title.setBackgroundDrawable(context.getResources().getDrawable(
					backgroundResource));
		}
		return this;
	}

	public CommonDialog boldLeftButton() {
		Button btn = (Button) dialogPlus.getFooterView().findViewById(R.id.footer_left_button);
		// Fake bold is synthesised by the Paint, so it works even when the typeface has no bold
		// style.
		btn.getPaint().setFakeBoldText(true);
		return this;
	}

	public CommonDialog boldRightButton() {
		Button btn = (Button) dialogPlus.getFooterView().findViewById(
				R.id.footer_right_button);
		btn.getPaint().setFakeBoldText(true);
		return this;
	}

	public CommonDialog setTitle(CharSequence text) {
		TextView title = (TextView) dialogPlus.getHeaderView().findViewById(
				R.id.dialog_title);
		title.setText(text);
		return this;
	}

	public TextView getTitleView() {
		return (TextView) dialogPlus.getHeaderView().findViewById(R.id.dialog_title);
	}

	public Button getRightButton() {
		return (Button) dialogPlus.getFooterView().findViewById(R.id.footer_right_button);
	}

	public Button getLeftButton() {
		return (Button) dialogPlus.getFooterView().findViewById(R.id.footer_left_button);
	}

	public TextView getContentView() {
		return (TextView) dialogPlus.getHeaderView().findViewById(
				R.id.dialog_second_content);
	}

	public void show() {
		if (dialogPlus != null) {
			dialogPlus.show();
		}
	}

	public DialogPlusBuilder getBuilder() {
		return builder;
	}

	public void setBuilder(DialogPlusBuilder builder) {
		// Only the stored reference changes; the already created dialogPlus keeps its settings.
		this.builder = builder;
	}

	private void applyColors(DialogTextColors colors) {
		Resources resources = context.getResources();
		// -1 is the unset marker from DialogTextColors; any other value is resolved as a colour
		// resource into a ColorStateList, so selector resources keep their state colours.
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
		// One colour goes to both footer buttons.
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
