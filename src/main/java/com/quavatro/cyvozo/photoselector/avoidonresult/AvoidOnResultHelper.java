package com.quavatro.cyvozo.photoselector.avoidonresult;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Starts a screen for its result and hands the result to a listener instead of the caller's
 * onActivityResult: a fragment without a view, added once to the activity, starts the screen and
 * receives the result.
 */
public class AvoidOnResultHelper {

    private static final String TAG = "AvoidOnResultHelper";

    public interface ActivityResultListener {
        /** The request code the screen was started with, and the data it answered with (may be null). */
        void onActivityResult(int requestCode, Intent data);
    }

    private final ResultFragment fragment;

    public AvoidOnResultHelper(FragmentActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        ResultFragment found = (ResultFragment) manager.findFragmentByTag(TAG);
        if (found == null) {
            found = new ResultFragment();
            manager.beginTransaction().add(found, TAG).commitNowAllowingStateLoss();
        }
        fragment = found;
    }

    public void startForResult(Intent intent, ActivityResultListener listener) {
        fragment.start(intent, listener);
    }

    public static class ResultFragment extends Fragment {
        private final SparseArray<ActivityResultListener> listeners = new SparseArray<>();
        private int nextCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void start(Intent intent, ActivityResultListener listener) {
            int code = nextCode++ & 0xFFFF;
            listeners.put(code, listener);
            startActivityForResult(intent, code);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ActivityResultListener listener = listeners.get(requestCode);
            listeners.remove(requestCode);
            if (listener != null) {
                listener.onActivityResult(requestCode, data);
            }
        }
    }
}
