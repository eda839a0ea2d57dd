package app.chat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.chat.core.CallManager;
import app.chat.core.CallStatusStore;
import app.chat.util.ContextHelper;

import com.callara.livecall.saxvideocall.livetalk.R;

import video.rtc.CallEvents;
import video.rtc.CallSession;
import video.rtc.CallState;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CallFragment extends Fragment implements Serializable, View.OnClickListener {

    /**
     * Taps within 2 s (2000 ms) of the last accepted tap are ignored.
     */
    public static final long CLICK_DEBOUNCE_MS = TimeUnit.SECONDS.toMillis(2);

    public OnCallEventsController callEvents;
    public CallSession callSession;
    public CallEvents sessionState;
    public long lastClickTime = 0;

    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try {
            // The host activity has to implement OnCallEventsController, or attaching fails with a
            // ClassCastException naming the activity.
            callEvents = (OnCallEventsController) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCallEventsController");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // Retained so fields such as lastClickTime survive configuration changes.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
        View rootView = inflater.inflate(R.layout.fragment_callstarted, container, false);

        CallManager.getInstance(getActivity());
        callSession = CallManager.currentSession;

        ContextHelper.init(getActivity().getApplicationContext());

        if (callSession != null) {
            CallState sessionState2 = callSession.state;
            List<Integer> opponents = sessionState2.opponents;
            sessionState = sessionState2.events;
            sessionState.toString();
        }

        // Mode 0 is MODE_PRIVATE.
        CallStatusStore.preferences = getActivity().getSharedPreferences("VideoChatApp", 0);
        // A missing BUSY counts as busy, so a call starts only when BUSY is stored as false;
        // starting sets BUSY true before onStartCall.
        if(!CallStatusStore.preferences.getBoolean("BUSY", true))
        {
            CallStatusStore.putBoolean("BUSY", true, getActivity());
            callEvents.onStartCall();
        }
        else {
            callEvents.onAlreadyBusy();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) 
    {
        if (SystemClock.uptimeMillis() - lastClickTime < CLICK_DEBOUNCE_MS) {
            return;
        }
        // uptimeMillis is monotonic, so wall-clock changes don't affect the debounce.
        lastClickTime = SystemClock.uptimeMillis();
    }
}
