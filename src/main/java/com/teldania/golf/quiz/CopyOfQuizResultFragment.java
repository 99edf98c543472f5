/*
 * Shows one list row per player of a quiz, each row carrying that player's supporters, and opens a
 * golfer's detail page when a supporter is picked. The caller must hand over the quiz through
 * setQuiz before onActivityCreated, because that callback builds the rows from it and then binds
 * them to the list view through QuizResultAdapter. The adapter reports taps back through execution
 * as a comma-separated pair of indices, which are resolved against this fragment's row list.
 */
package com.teldania.golf.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldania.golf.R;
import com.teldania.golf.adapter.quiz.QuizResultAdapter;
import com.teldania.golf.base.HeadFragment;
import com.teldania.golf.common.Const;
import com.teldania.golf.golfer.GolferDetailActivity;
import com.teldania.golf.listener.ExecutionListener;
import com.teldania.golf.listview.NoScrollListView;
import com.teldania.golf.model.User;
import com.teldania.golf.model.quiz.Quiz;

import java.util.ArrayList;

public class CopyOfQuizResultFragment extends HeadFragment implements
        Const, ExecutionListener {
    public static final String TAG = "QuizResultFragment";
    private QuizResultAdapter adapter;
    private NoScrollListView listView;
    /**
     * Rows shown by the adapter: index 0 describes player A and index 1 player B, and execution
     * indexes into it by row.
     */
    private ArrayList<Quiz> lists;
    private Quiz quiz;

    /**
     * Returns a fragment with no quiz set; setQuiz must be called before the activity is created,
     * or initData dereferences a null quiz.
     */
    public static final CopyOfQuizResultFragment newInstance() {
        CopyOfQuizResultFragment fragment = new CopyOfQuizResultFragment();
        return fragment;
    }

    /**
     * Only inflates the layout; initView later finds the list view through the activity, which
     * works once this layout is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_quiz_result, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i(TAG, "onActivityCreated");
        // initData must run before initView because the adapter is built from the list that
        // initData fills.
        initData();
        initView();
    }

    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
    }

    /**
     * Adds player A's row first and player B's second; addQuiz reads the list size to choose the
     * player slot, so this order must stay.
     */
    private void initData() {
        lists = new ArrayList<Quiz>();
        lists.add(addQuiz(quiz.getPlayerA().getPlayerName(),
                R.string.input_quiz_result_name, quiz.getPlayerA()
                        .getSupporters()));
        lists.add(addQuiz(quiz.getPlayerB().getPlayerName(),
                R.string.input_quiz_result_name, quiz.getPlayerB()
                        .getSupporters()));
    }

    /**
     * Builds a row whose content is the string resource formatted with the player name, holding
     * that player's supporters as its users.
     */
    private Quiz addQuiz(String name, int content, ArrayList<User> users) {
        Quiz quiz = new Quiz();
        String title = getResources().getString(content);
        quiz.setContent(String.format(title, name));
        quiz.setUser(users);
        // On the first call the list is empty, so the name goes into player A; every later call,
        // including any third one, writes player B.
        if (lists.size() == 0) {
            quiz.getPlayerA().setPlayerName(name);
        } else {
            quiz.getPlayerB().setPlayerName(name);
        }
        return quiz;
    }

    private void initView() {
        listView = (NoScrollListView) getActivity().findViewById(
                R.id.listview);
        // The adapter is handed this list; execution resolves its indices against the same lists
        // field.
        adapter = new QuizResultAdapter(getActivity(), lists, dataManager);
        // getDimensionPixelSize converts the dimension resource to pixels, so the width follows
        // screen density.
        adapter.setWidth(getResources().getDimensionPixelSize(R.dimen.height_24));
        // Registers this fragment so supporter taps inside a row arrive at execution.
        adapter.setListener(this);
        listView.setAdapter(adapter);
    }

    private void initHeadView() {
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.xlistview_quiz_result, null);
        TextView j_playname = (TextView) headView.findViewById(R.id.j_playname);
        TextView y_playname = (TextView) headView.findViewById(R.id.y_playname);
        if (quiz.getWinner().getId() != 0) {
            if (quiz.getPlayerA().getId() == quiz.getWinner().getId()) {
                setText(R.string.win, quiz.getPlayerA().getPlayerName(),
                        j_playname, R.color.red1);
                setText(R.string.lose, quiz.getPlayerB().getPlayerName(),
                        y_playname, R.color.text_description);
            } else {
                setText(R.string.win, quiz.getPlayerB().getPlayerName(),
                        y_playname, R.color.red1);
                setText(R.string.lose, quiz.getPlayerA().getPlayerName(),
                        j_playname, R.color.text_description);
            }
        } else {
            setText(R.string.quiz_none, quiz.getPlayerB().getPlayerName(),
                    y_playname, 0);
            setText(R.string.quiz_none, quiz.getPlayerA().getPlayerName(),
                    j_playname, 0);
        }

        listView.addHeaderView(headView);
    }

    private void setText(int resId, String team, TextView textView, int color) {
        StringBuffer sb = new StringBuffer();
        sb.append(getString(resId));
        sb.append("\n");
        sb.append(team);
        if (color != 0) {
            dataManager.setTextViewColor(textView, sb.toString(), getResources()
                    .getColor(color), 0, 1);
        } else {
            textView.setText(sb.toString());
        }

    }

    /**
     * The remaining lifecycle callbacks only call through to the superclass and log their name
     * under TAG.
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
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(TAG, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(TAG, "onDetach");
    }

    @Override
    public void execution(String value) {
        // Expects "supporterIndex,rowIndex": the first number picks the supporter, the second the
        // row, so "2,1" opens the third supporter of player B's row.
        String[] params = value.split(",");
        // A value without a comma, a non-numeric part or an index out of range throws here or on
        // the lookups below.
        int position = Integer.parseInt(params[1]);
        int pos = Integer.parseInt(params[0]);
        User user = lists.get(position).getUser().get(pos);
        Bundle bundle = new Bundle();
        // The user goes in under "user" and its remark name under "username" for the detail
        // screen.
        bundle.putSerializable("user", user);
        bundle.putSerializable("username", user.getRemarkName());
        Intent intent = dataManager.getIntent(getActivity(),
                GolferDetailActivity.class.getName(), "", bundle);
        startActivityForResult(intent, 1);
    }

}
