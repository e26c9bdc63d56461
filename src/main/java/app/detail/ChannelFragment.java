package app.detail;

/**
 * The channel page of an app menu entry (app 400 in a channel pager, app 212 in a service page):
 * the channel's news with its slide news.
 */
public class ChannelFragment extends DefaultFragment {
}
