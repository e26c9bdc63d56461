package app.detail;

/**
 * The list of an app menu entry (app 212 in a channel pager, app 400 in a service page): the
 * entries the server lists under the menu, drawn as news rows.
 */
public class EntityListFragment extends DefaultFragment {
}
