package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.Map;

/**
 * Request to commit sessions, given as a map from String to String. Both tags are required.
 */
public final class FileCommitReq extends JceStruct implements Cloneable {

    public stAuth auth = null;

    public Map<String, String> session = null;

    public FileCommitReq() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.auth = (stAuth) _is.read(FileCommitReq.authTemplate, 1, true);
        // The read fails if tag 1 or tag 2 is absent, so a peer must always send both.
        this.session = (Map<String, String>) _is.read(FileCommitReq.sessionTemplate, 2, true);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // No null checks are made, so auth and session must be set before this is written.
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
            // Shallow copy, so the session map is shared with the original.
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
        FileCommitReq t = (FileCommitReq) o;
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

    static java.util.Map<String, String> sessionTemplate = new java.util.HashMap<String, String>();

    static {
        // A single empty entry fixes both the key type and the value type as String when decoding.
        sessionTemplate.put("", "");
    }
}
