package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Reply to a file create. Every tag 0 to 10 is optional, so any field may be missing from a reply.
 */
public final class FTNFileCreateRsp extends JceStruct implements Cloneable {

    public stResult result = null;

    public String check_key = "";

    public String server_name = "";

    //< the port.
    public long server_port = 0L;

    /**
     * file_exists and is_over_write start as true. A reply that omits tag 4 or 6 therefore reads
     * as true, not false.
     */
    public boolean file_exists = true;

    public long ctime = 0L;

    public boolean is_over_write = true;

    public String access_url = "";

    public String preview_url = "";

    public String source_url = "";

    public String inner_source_url = "";

    public FTNFileCreateRsp() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.result = (stResult) _is.read(FTNFileCreateRsp.resultTemplate, 0, false);
        this.check_key = _is.readString(1, false);
        this.server_name = _is.readString(2, false);
        this.server_port = _is.read(this.server_port, 3, false);
        // The current field value serves as the default, so reading into a reused object keeps the
        // earlier value when the tag is absent.
        this.file_exists = _is.read(this.file_exists, 4, false);
        this.ctime = _is.read(this.ctime, 5, false);
        this.is_over_write = _is.read(this.is_over_write, 6, false);
        this.access_url = _is.readString(7, false);
        this.preview_url = _is.readString(8, false);
        this.source_url = _is.readString(9, false);
        this.inner_source_url = _is.readString(10, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.result != null) {
            _os.write(this.result, 0);
        }
        if (this.check_key != null) {
            _os.write(this.check_key, 1);
        }
        if (this.server_name != null) {
            _os.write(this.server_name, 2);
        }
        // The numeric fields and both booleans are always written. Only null strings and a null
        // result are skipped.
        _os.write(this.server_port, 3);
        _os.write(this.file_exists, 4);
        _os.write(this.ctime, 5);
        _os.write(this.is_over_write, 6);
        if (this.access_url != null) {
            _os.write(this.access_url, 7);
        }
        if (this.preview_url != null) {
            _os.write(this.preview_url, 8);
        }
        if (this.source_url != null) {
            _os.write(this.source_url, 9);
        }
        if (this.inner_source_url != null) {
            _os.write(this.inner_source_url, 10);
        }
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.result, "result");
        _ds.display(this.check_key, "check_key");
        _ds.display(this.server_name, "server_name");
        _ds.display(this.server_port, "server_port");
        _ds.display(this.file_exists, "file_exists");
        _ds.display(this.ctime, "ctime");
        _ds.display(this.is_over_write, "is_over_write");
        _ds.display(this.access_url, "access_url");
        _ds.display(this.preview_url, "preview_url");
        _ds.display(this.source_url, "source_url");
        _ds.display(this.inner_source_url, "inner_source_url");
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
        // Casts without checking the type, so a different class throws instead of returning false.
        FTNFileCreateRsp t = (FTNFileCreateRsp) o;
        return (JceUtil.equals(this.result, t.result) && JceUtil.equals(this.check_key, t.check_key) && JceUtil.equals(this.server_name, t.server_name) && JceUtil.equals(this.server_port, t.server_port) && JceUtil.equals(this.file_exists, t.file_exists) && JceUtil.equals(this.ctime, t.ctime) && JceUtil.equals(this.is_over_write, t.is_over_write) && JceUtil.equals(this.access_url, t.access_url) && JceUtil.equals(this.preview_url, t.preview_url) && JceUtil.equals(this.source_url, t.source_url) && JceUtil.equals(this.inner_source_url, t.inner_source_url));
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

    /**
     * Type template for result, shared by every instance.
     */
    static stResult resultTemplate = new stResult();
}
