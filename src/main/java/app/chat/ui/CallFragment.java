/*
 * Shows the in-call screen and decides whether a new call starts. On attach it binds to the
 * hosting call activity as its event controller and user listener. onCreateView builds the
 * opponents' views from CallManager's current session, then uses the shared BUSY flag to either
 * start the call or report the line as busy. The video quality button opens a dialog whose
 * one-element selection array is written by SingleChoiceListener and saved by
 * ChoiceConfirmListener. User lists from the activity reach the name views through UserNameUpdater
 * on the UI thread.
 */
package app.chat.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.chat.core.CallManager;
import app.chat.core.CallStatusStore;
import app.chat.adapter.UsersAdapter;
import app.database.ContextHelper;

import com.callara.livecall.saxvideocall.livetalk.R;
import com.callara.livecall.saxvideocall.livetalk.allactivities.ActivitySVideoCall;

import video.rtc.CallEvents;
import video.rtc.CallSession;
import video.rtc.CallState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CallFragment extends Fragment implements Serializable, View.OnClickListener, ActivitySVideoCall.UsersListener {

    /**
     * Two seconds, that is 2000 ms.
     */
    public static final long CLICK_DEBOUNCE_MS = TimeUnit.SECONDS.toMillis(2);

    public OnCallEventsController callEvents;
    public CallSession callSession;
    public CallEvents conferenceType;
    /**
     * Uptime of the last accepted click. Starting at 0 lets the first click through once the
     * device has been up longer than two seconds.
     */
    public long lastClickTime = 0;
    public String currentName;
    /**
     * Set in onDestroyView and cleared when the view is rebuilt; UserNameUpdater checks it before
     * touching views.
     */
    public boolean viewsReleased;
    public UsersAdapter usersAdapter;

    @Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        try {
            // If either cast fails it is rethrown with the same message, so a host that is not the
            // call activity is rejected at attach time.
            callEvents = (OnCallEventsController) activity;
            ((ActivitySVideoCall) activity).listeners.add(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCallEventsController");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // The fragment is retained so viewsReleased and lastClickTime survive configuration
        // changes. That is what lets onCreateView tell a rebuilt view apart from a new call.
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

        // Without a session no adapter is created, so findHolderForUser returns null and name
        // updates are skipped.
        if (callSession != null) {
            CallState callState = callSession.state;
            List<Integer> opponents = callState.opponents;
            conferenceType = callState.events;
            conferenceType.toString();
            usersAdapter = new UsersAdapter((ViewGroup) rootView.findViewById(R.id.opponents), opponents);
        }

        currentName = getActivity().getIntent().getStringExtra("partner_name");
        rootView.findViewById(R.id.video_quality).setOnClickListener(this);

        CallStatusStore.preferences = getActivity().getSharedPreferences("VideoChatApp", Context.MODE_PRIVATE);
        // A missing BUSY counts as busy, so a call starts only when BUSY is stored as false;
        // starting sets BUSY true before onStartCall. A view made again for this retained fragment
        // (after a configuration change) belongs to the call already started, so neither is done.
        if (viewsReleased) {
            viewsReleased = false;
        }
        else if(!CallStatusStore.preferences.getBoolean("BUSY", true))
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
        // Example: last accepted click at 10000 ms. A click at 11500 is ignored (1500 < 2000) and
        // one at 12000 is accepted. Ignored clicks leave lastClickTime unchanged, so the window
        // counts from the last accepted click.
        if (SystemClock.uptimeMillis() - lastClickTime < CLICK_DEBOUNCE_MS) {
            return;
        }
        lastClickTime = SystemClock.uptimeMillis();
        if (v.getId() == R.id.video_quality) {
            // A one-element array lets both dialog listeners share the current choice. It starts
            // at the stored quality, or 0 if none is stored.
            int[] selection = {getActivity().getSharedPreferences("VideoChatApp", Context.MODE_PRIVATE).getInt("video_quality", 0)};
            new AlertDialog.Builder(getActivity()).setTitle(R.string.qb_video_quality)
                    .setSingleChoiceItems(R.array.qb_video_qualities, selection[0], new SingleChoiceListener(this, selection))
                    .setPositiveButton(android.R.string.ok, new ChoiceConfirmListener(this, selection, getActivity())).show();
        }
    }

    public void setVideoQuality(Activity activity, int quality) {
        // apply writes the value asynchronously.
        activity.getSharedPreferences("VideoChatApp", Context.MODE_PRIVATE).edit().putInt("video_quality", quality).apply();
    }

    public UsersAdapter.UserViewHolder findHolderForUser(int userId) {
        return usersAdapter == null ? null : usersAdapter.getHolder(userId);
    }

    @Override
    public void onUsersSaved(ArrayList users) {
        if (getActivity() != null) {
            // runOnUiThread makes the name views update on the main thread, whatever thread
            // delivers the list; nothing is posted once the fragment is detached.
            getActivity().runOnUiThread(new UserNameUpdater(this, users));
        }
    }

    @Override
    public void onDestroyView() {
        viewsReleased = true;
        super.onDestroyView();
    }
}
