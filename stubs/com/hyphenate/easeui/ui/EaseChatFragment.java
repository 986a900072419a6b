// Stand-in for the project's EaseUI fork com.hyphenate.easeui.ui.EaseChatFragment (not served; a plain chat view without a server).
package com.hyphenate.easeui.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.easeui.OnSendLisener;
import com.melletro.njk.R;
import com.normeno.basecore.message.ImMessageDownloadFile;
import com.normeno.basecore.message.MessageHistoryListBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class EaseChatFragment extends Fragment {

    private final List<Runnable> pending = new ArrayList<>();
    private OnSendLisener listener;
    private boolean fromRemote;
    private String myName;
    private int myAvatar;
    private String otherName;
    private int otherAvatar;
    private MessageHistoryListBean history;

    private View root;
    private TextView titleView;
    private TextView statusView;
    private TextView desView;
    private View headerView;
    private LinearLayout messageList;
    private LinearLayout commentBar;
    private TextView myCommentView;
    private EditText inputView;
    private Button bottomButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        titleView = addText(layout, "title");
        statusView = addText(layout, "status");
        statusView.setVisibility(View.GONE);
        desView = addText(layout, "des");
        headerView = inflater.inflate(R.layout.ease_chat_header, layout, false);
        layout.addView(headerView);
        messageList = new LinearLayout(getContext());
        messageList.setOrientation(LinearLayout.VERTICAL);
        messageList.setTag("messages");
        layout.addView(messageList);
        commentBar = new LinearLayout(getContext());
        commentBar.setTag("comment_bar");
        commentBar.setVisibility(View.GONE);
        for (int i = 1; i <= 5; i++) {
            final int score = i;
            Button button = new Button(getContext());
            button.setText(String.valueOf(i));
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.commitComment(score);
                }
            });
            commentBar.addView(button);
        }
        layout.addView(commentBar);
        myCommentView = addText(layout, "my_comment");
        myCommentView.setVisibility(View.GONE);
        inputView = new EditText(getContext());
        inputView.setTag("input");
        inputView.setVisibility(View.GONE);
        layout.addView(inputView);
        bottomButton = new Button(getContext());
        bottomButton.setTag("bottom_button");
        bottomButton.setVisibility(View.GONE);
        layout.addView(bottomButton);
        root = layout;
        for (Runnable r : pending) {
            r.run();
        }
        pending.clear();
        return layout;
    }

    private TextView addText(LinearLayout layout, String tag) {
        TextView view = new TextView(getContext());
        view.setTag(tag);
        layout.addView(view);
        return view;
    }

    private void whenReady(Runnable r) {
        if (root != null) {
            r.run();
        } else {
            pending.add(r);
        }
    }

    public void setOnChangeLisener(OnSendLisener listener) {
        this.listener = listener;
    }

    public void setFromRemote(boolean fromRemote) {
        this.fromRemote = fromRemote;
    }

    public void setAvatarAndName(String myName, int myAvatar, String otherName, int otherAvatar) {
        this.myName = myName;
        this.myAvatar = myAvatar;
        this.otherName = otherName;
        this.otherAvatar = otherAvatar;
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setTitle(String title) {
        whenReady(() -> titleView.setText(title));
    }

    public void refreshOrderStatus(boolean show, String text) {
        whenReady(() -> {
            statusView.setVisibility(show ? View.VISIBLE : View.GONE);
            statusView.setText(text);
        });
    }

    public void showDes(String text) {
        whenReady(() -> desView.setText(text));
    }

    public void showInputMenu() {
        whenReady(() -> inputView.setVisibility(View.VISIBLE));
    }

    public void hideInputMenu() {
        whenReady(() -> inputView.setVisibility(View.GONE));
    }

    public void showBottomButton() {
        whenReady(() -> bottomButton.setVisibility(View.VISIBLE));
    }

    public void setBottomButtonOnClickListener(View.OnClickListener clickListener) {
        whenReady(() -> bottomButton.setOnClickListener(clickListener));
    }

    public void showComment() {
        whenReady(() -> commentBar.setVisibility(View.VISIBLE));
    }

    public void showMyComment(int score) {
        whenReady(() -> {
            commentBar.setVisibility(View.GONE);
            myCommentView.setText(String.valueOf(score));
            myCommentView.setVisibility(View.VISIBLE);
        });
    }

    public void sendPicByUri(Uri uri) {
        whenReady(() -> {
            TextView row = new TextView(getContext());
            row.setText("[图片] " + uri);
            messageList.addView(row);
        });
    }

    public void refreshHistoryRecord(MessageHistoryListBean history) {
        this.history = history;
    }

    public void writeFile(Response response, ImMessageDownloadFile file) throws IOException {
        String name = Uri.parse(file.remoteFile).getLastPathSegment();
        File target = new File(requireContext().getFilesDir(), name);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
