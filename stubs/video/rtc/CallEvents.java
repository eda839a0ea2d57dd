// Stand-in for the QuickBlox SDK (not the real library): a call's conference type.
package video.rtc;

public enum CallEvents { QB_CONFERENCE_TYPE_VIDEO, QB_CONFERENCE_TYPE_AUDIO }
