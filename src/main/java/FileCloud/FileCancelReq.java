package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Request to cancel upload sessions. Both tags are required on read.
 */
public final class FileCancelReq extends JceStruct implements Cloneable {

    public stAuth auth = null;

    public ArrayList<String> session = null;

    public FileCancelReq() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Required read: if tag 1 or tag 2 is missing, the stream raises an error instead of
        // supplying a default.
        this.auth = (stAuth) _is.read(FileCancelReq.authTemplate, 1, true);
        this.session = (ArrayList<String>) _is.read(FileCancelReq.sessionTemplate, 2, true);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Written without null checks, because both fields are required on the wire. A null auth
        // or session must not reach this point.
        _os.write(this.auth, 1);
        _os.write(this.session, 2);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.auth, "auth");
        _ds.display(this.session, "session");
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy, so the session list is shared with the original.
            o = super.clone();
        } catch (CloneNotSupportedException ex) {
            assert false;
        }
        return o;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        FileCancelReq t = (FileCancelReq) o;
        return (JceUtil.equals(this.auth, t.auth) && JceUtil.equals(this.session, t.session));
    }

    @Override
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    static stAuth authTemplate = new stAuth();

    static java.util.ArrayList<String> sessionTemplate = new java.util.ArrayList<String>();

    static {
        // A dummy empty string gives the element type String for decoding the session list.
        sessionTemplate.add("");
    }
}
