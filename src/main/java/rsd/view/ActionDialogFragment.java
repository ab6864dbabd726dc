/*
 * Bottom-anchored dialog offering two labelled actions and a close button. newInstance stores the
 * two labels in the arguments bundle, onCreate reads them back, and onViewReady puts them on the
 * views that initViews bound. Clicks on the labels go to the registered ActionClickListener as 0
 * or 1, while close dismisses the dialog. Window sizing comes from BaseDialogFragment, and this
 * class only chooses the gravity.
 */
package rsd.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import rsd.ui.R;

public class ActionDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    TextView action2View, action1View;
    View closeView;
    String action1, action2;

    public interface ActionClickListener {
        void onActionClick(DialogFragment ui, int action);
    }

    private ActionClickListener listener;

    public void setActionClickListener(ActionClickListener itemClickListener) {
        this.listener = itemClickListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle and setGravity run in onCreate so they are in place before the dialog is built
        // and before BaseDialogFragment.onStart applies the gravity to the window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Foo_Dialog_Fullscreen);
        setGravity(Gravity.START | Gravity.BOTTOM);
        readArguments();
    }

    /**
     * Expects the arguments bundle set by newInstance; a fragment built another way has no bundle
     * to read.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        action1 = bundle.getString("action1");
        action2 = bundle.getString("action2");
    }

    public static ActionDialogFragment newInstance(String action1, String action2) {
        Bundle bundle = new Bundle();
        bundle.putString("action1", action1);
        bundle.putString("action2", action2);
        ActionDialogFragment fragment = new ActionDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initViews(View contentView) {
        action1View = findView(contentView, R.id.dialog_item_music_offsetView);
        action2View = findView(contentView, R.id.dialog_item_music_playpause);
        closeView = findView(contentView, R.id.dialog_item_music_close);
    }

    @Override
    public void onViewReady() {
        action2View.setText(action2);
        action1View.setText(action1);
        action2View.setOnClickListener(this);
        action1View.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_item_music_meun;
    }

    /**
     * Left empty so the base class's full width, wrapped height and chosen gravity stay as they
     * are.
     */
    @Override
    protected void configureWindow(WindowManager.LayoutParams params) {
    }

    @Override
    public void onClick(View v) {
        // Without a listener the action clicks do nothing and the dialog stays open; only close
        // dismisses.
        if (v == action1View) {
            if (listener != null) {
                listener.onActionClick(this, 0);
            }
        } else if (v == action2View) {
            if (listener != null) {
                listener.onActionClick(this, 1);
            }
        } else if (v == closeView) {
            dismiss();
        }
    }
}
