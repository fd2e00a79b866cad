/*
 * A dialog fragment that shows a start time, a verses text and a task count. newInstance puts the
 * three values into the argument bundle, onCreate reads them back into fields, and onCreateView
 * inflates the layout and writes them into its text views. Both the host activity's window and,
 * when shown as a dialog, the dialog's window get a transparent background.
 */
package com.velsanix.pro;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class WelcomeDialog extends DialogFragment {

    /**
     * Set in onResume to the shown dialog.
     */
    private Dialog dialog;

    /**
     * Argument bundle keys shared by newInstance and onCreate.
     */
    private static String TAG_TASK_COUNT = "task_count";
    private static String TAG_VERSES = "verses";
    private static String TAG_START_TIME = "start_time";

    private String verses = "";
    private String start_time = "";
    /**
     * Stays 0 when no arguments were set.
     */
    private int task_count = 0;


    /**
     * Creates the dialog with start time, task count and verses as arguments.
     *
     * @return the new WelcomeDialog
     */
    public static WelcomeDialog newInstance(String startTime, int taskCount, String verses) {

        WelcomeDialog f = new WelcomeDialog();
        Bundle args = new Bundle();
        args.putInt(TAG_TASK_COUNT, taskCount);
        args.putString(TAG_VERSES, verses);
        args.putString(TAG_START_TIME, startTime);
        f.setArguments(args);
        return f;
    }

    private void setContent(View screen) {
        initView(screen);
    }

    private void initView(View screen) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // A missing count reads as 0.
            task_count = getArguments().getInt(TAG_TASK_COUNT, 0);
            start_time = getArguments().getString(TAG_START_TIME);
            verses = getArguments().getString(TAG_VERSES);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View screen = inflater.inflate(
                R.layout.dialog_welcome, container, false);

        // This changes the host activity's window, not the dialog's; the dialog window is changed
        // in onResume.
        this.getActivity()
                .getWindow()
                .setBackgroundDrawableResource(android.R.color.transparent);

        setContent(screen);

        TextView txtStartTime = screen.findViewById(R.id.txtStartTime);
        TextView txtVerses = screen.findViewById(R.id.txtVerses);
        TextView txtTaskCount = screen.findViewById(R.id.txtTaskCount);

        txtStartTime.setText(start_time);
        txtVerses.setText(verses);
        // The int is turned into a String because setText(int) would treat it as a string resource
        // id.
        txtTaskCount.setText(String.valueOf(task_count));

        return screen;
    }

    @Override
    public void onResume() {
        super.onResume();
        // getShowsDialog is false when the fragment is embedded as a plain view, and then there is
        // no dialog window to change.
        if (getShowsDialog()) {

            getDialog().
                    getWindow()
                    .setBackgroundDrawableResource(android.R.color.transparent);
            dialog = getDialog();
        }
    }
}
