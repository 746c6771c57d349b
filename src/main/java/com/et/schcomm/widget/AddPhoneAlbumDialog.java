package com.et.schcomm.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Album name dialog: 确定 hands the text to add(..), or to modify(..) once setDescribe has
 * prefilled it. It stays open; the host dismisses it when the server call succeeds.
 */
public class AddPhoneAlbumDialog extends Dialog {
	public interface OnCustomDialogListener {
		void add(String albumDesc);

		void modify(String albumDesc);
	}

	private final EditText edit;
	private boolean modify;

	public AddPhoneAlbumDialog(Context context, OnCustomDialogListener listener) {
		super(context);
		setTitle("新建相册");
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		edit = new EditText(context);
		edit.setHint("相册名称");
		box.addView(edit);
		LinearLayout buttons = new LinearLayout(context);
		Button cancel = new Button(context), ok = new Button(context);
		cancel.setText("取消");
		ok.setText("确定");
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		box.addView(buttons);
		setContentView(box);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = edit.getText().toString().trim();
				if (TextUtils.isEmpty(text))
					Toast.makeText(getContext(), "请输入相册名称", Toast.LENGTH_SHORT).show();
				else if (modify)
					listener.modify(text);
				else
					listener.add(text);
			}
		});
	}

	/** Prefills the name and switches 确定 to modify(..). */
	public void setDescribe(String albumDesc) {
		modify = true;
		setTitle("修改相册");
		edit.setText(albumDesc);
	}
}
