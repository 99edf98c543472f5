/*
 * Lets the user enter a new golfer's name and pick a photo, then returns them to the caller as a
 * User under result code 26. The list starts with one blank Quiz row bound through
 * QuizAddListAdapter; the adapter calls toPhoto with a row position, which stores it in pos and
 * opens a dialog choosing between two image sources. The picked file path comes back through
 * refreshData and is stored on the row at pos, and the complete button copies that row's image
 * into the returned User.
 */
package com.teldania.golf.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.quiz.QuizAddListAdapter;
import com.teldania.golf.album.SelectSignleImageActivity;
import com.teldania.golf.base.HeadActivity;
import com.teldania.golf.common.Const;
import com.teldania.golf.dialog.ShowDialog;
import com.teldania.golf.listener.QuizAdapterListener;
import com.teldania.golf.listener.ShowDialogListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.login.LoadActivity;
import com.teldania.golf.model.User;
import com.teldania.golf.model.quiz.Quiz;
import com.teldania.golf.util.AppUtil;
import com.teldania.golf.widget.ClearEditText;

import java.io.File;
import java.util.ArrayList;

public class QuizAddActivity extends HeadActivity implements Const,
        QuizAdapterListener {
    public static final String TAG = "QuizAddActivity";
    private QuizAddListAdapter adapter;
    private NoScrollListView listView;
    private ArrayList<Quiz> lists;
    /**
     * Row position from the last toPhoto call; it stays 0 until then, so completing without
     * picking a photo reads row 0's image.
     */
    private int pos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.activity_quiz_add);

        initBar();
        initData();
        initView();
    }

    private void initData() {
        // Starts with a single empty row so the adapter shows one input.
        lists = new ArrayList<Quiz>();
        lists.add(addQuiz());
    }

    private Quiz addQuiz() {
        Quiz quiz = new Quiz();
        return quiz;
    }

    private void initView() {
        listView = (NoScrollListView) getActivity().findViewById(
                R.id.listview);
        adapter = new QuizAddListAdapter(getActivity(), lists, dataManager);
        adapter.setListener(this);
        listView.setAdapter(adapter);

        titleBar.setText(R.string.invitation_member);
        titleBack.setVisibility(View.VISIBLE);
        titleComplete.setVisibility(View.VISIBLE);
        dataManager.setViewRightIcon(titleComplete, 0);
        titleComplete.setText(R.string.complete);

        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        titleComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the name from the tv_edit field of the first visible child, so that row's
                // view must be on screen and contain the field.
                ClearEditText ed = (ClearEditText) listView.getChildAt(0)
                        .findViewById(R.id.tv_edit);
                String name = ed.getText().toString().trim();
                // The name is trimmed first, so input made only of spaces is rejected with a
                // toast.
                if (name.equals("")) {
                    dataManager.showToast(R.string.input_golfer_name);
                } else {
                    User user = new User();
                    user.setId(-2);
                    user.setUsername(name);
                    // Copies whatever image path refreshData stored on the row at pos.
                    user.setImageUrl(lists.get(pos).getImageUrl());
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("user", user);
                    // Finishes with result code 26 and the bundle holding the new user under
                    // "user".
                    dataManager.toFinishActivityResult(getActivity(),
                            26, bundle);
                }
            }
        });
    }

    /**
     * 添加足页面
     */
    private void initFootImage() {
        View footView = LayoutInflater.from(getActivity()).inflate(
                R.layout.xlistview_quiz_add_footer, null);
        final TextView textView = (TextView) footView
                .findViewById(R.id.tv_title);
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AppUtil.hideInputKeyboard(getActivity());
                    textView.setFocusableInTouchMode(true);
                    textView.requestFocus();
                    break;
                case MotionEvent.ACTION_UP:
                    lists = adapter.getLists();
                    lists.add(addQuiz());
                    adapter.updateAdapter(lists);
                    break;
                }
                return true;
            }
        });
        listView.addFooterView(footView);
    }

    /**
     * The remaining lifecycle callbacks only call through to the superclass and log under TAG.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    protected void refreshData(Intent data) {
        super.refreshData(data);
        if (data != null) {
            File file = new File(data.getAction());
            if (file.exists()) {
                lists.get(pos).setImageUrl(file.getAbsolutePath());
                adapter.updateAdapter(lists);
            }
        }
    }

    @Override
    public void execution(View view, int position) {

    }

    @Override
    public void toPhoto(int position) {
        // Stored before the dialog opens so the later refreshData writes into this row.
        pos = position;
        ShowDialog.createSettingDialog(getActivity(),
                R.string.select_photo, R.string.camera_photo,
                new ShowDialogListener() {

                    @Override
                    public void setPositiveAction(String name) {
                        super.setPositiveAction(name);
                        // Both choices start an activity with request code 1 and differ only in
                        // the target and the string passed to getIntent, "5" here and "6" below.
                        Intent intent = dataManager.getIntent(getActivity(),
                                SelectSignleImageActivity.class.getName(), "5",
                                null);
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void setOtherAction(String name) {
                        super.setOtherAction(name);
                        Intent intent = dataManager.getIntent(getActivity(),
                                LoadActivity.class.getName(), "6", null);
                        startActivityForResult(intent, 1);
                    }

                });
    }

}
