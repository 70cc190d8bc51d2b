// Stand-in for android.net.http.RequestQueue, a hidden class of old Android platforms that is in
// no SDK jar: UserCardActivity only declares a field of this type and never makes or uses one.
package android.net.http;

public class RequestQueue {
}
