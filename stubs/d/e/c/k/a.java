// Stand-in for the QuickBlox SDK (not the real library): a failed request, with its HTTP status in c.
package d.e.c.k;

public class a extends Exception {
    public final int c;

    public a(int status, String message) {
        super(message);
        this.c = status;
    }
}
