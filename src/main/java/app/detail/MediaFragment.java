package app.detail;

/**
 * A "media" channel, handed over by its menu id alone ("menu_id"): the channel's news with its
 * slide news, as in the classic list.
 */
public class MediaFragment extends DefaultFragment {
}
