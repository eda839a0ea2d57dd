/*
 * Copies layout ids from the generated R.id class into constants with the same names, so the call
 * screen code can reach them through this one class.
 */
package com.callara.livecall.saxvideocall.livetalk;

/**
 * The R.id values of the call screens, under the names their code reads.
 */
public final class ViewIds {
    /**
     * Each constant equals its R.id value; a view id renamed in a layout must be renamed here too,
     * or this class stops compiling.
     */
    public static final int button_hangup_call = R.id.button_hangup_call;
    public static final int button_parent = R.id.button_parent;
    public static final int fab_report_user = R.id.fab_report_user;
    public static final int fab_switch_audio = R.id.fab_switch_audio;
    public static final int fab_switch_camera = R.id.fab_switch_camera;
    public static final int fab_switch_video = R.id.fab_switch_video;
    public static final int fabbancontainer = R.id.fabbancontainer;
    public static final int find_match = R.id.find_match;
    public static final int localVideoView = R.id.localVideoView;
    public static final int remoteVideoView = R.id.remoteVideoView;
    public static final int searching_parent = R.id.searching_parent;
    public static final int timer_chronometer_action_bar = R.id.timer_chronometer_action_bar;
}
