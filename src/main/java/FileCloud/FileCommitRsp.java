package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.Map;

/**
 * Reply to a commit. It has a required result and an optional status map.
 */
public final class FileCommitRsp extends JceStruct implements Cloneable {

    public stResult result = null;

    public Map<String, String> status = null;

    public FileCommitRsp() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // A missing tag 1 makes the decode fail. The status at tag 2 may be absent.
        this.result = (stResult) _is.read(FileCommitRsp.resultTemplate, 1, true);
        this.status = (Map<String, String>) _is.read(FileCommitRsp.statusTemplate, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // result is always written, so it must be non-null. A null status is simply left out.
        _os.write(this.result, 1);
        if (this.status != null) {
            _os.write(this.status, 2);
        }
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.result, "result");
        _ds.display(this.status, "status");
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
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
        // Casts without checking the type, so passing a different class throws ClassCastException.
        FileCommitRsp t = (FileCommitRsp) o;
        return (JceUtil.equals(this.result, t.result) && JceUtil.equals(this.status, t.status));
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

    static stResult resultTemplate = new stResult();

    static java.util.Map<String, String> statusTemplate = new java.util.HashMap<String, String>();

    static {
        // A dummy entry with key "" and value "" gives the reader String types for both key and
        // value of status.
        statusTemplate.put("", "");
    }
}
