package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.Map;

/**
 * Reply to a cancel request. result is required, while the status map is optional.
 */
public final class FileCancelRsp extends JceStruct implements Cloneable {

    public stResult result = null;

    public Map<String, Integer> status = null;

    public FileCancelRsp() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // A missing tag 1 fails the decode. A missing tag 2 leaves status as the stream's default.
        this.result = (stResult) _is.read(FileCancelRsp.resultTemplate, 1, true);
        this.status = (Map<String, Integer>) _is.read(FileCancelRsp.statusTemplate, 2, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // result is written unconditionally, so it must not be null when serialising.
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
        FileCancelRsp t = (FileCancelRsp) o;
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

    static java.util.Map<String, Integer> statusTemplate = new java.util.HashMap<String, Integer>();

    static {
        int var_status = 0;
        // A dummy entry with key "" and value 0 fixes String keys and Integer values for the
        // decoded map.
        statusTemplate.put("", var_status);
    }
}
