/* Stand-in for the JPush Android client, which no registry serves: only the members this app calls or overrides. */
package cn.jpush.android.api;

public class NotificationMessage {
}
