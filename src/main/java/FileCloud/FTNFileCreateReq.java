package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Request to create a file. All tags 0 to 8 are optional on read.
 */
public final class FTNFileCreateReq extends JceStruct implements Cloneable {

    public stAuth auth = null;

    //path to file
    public String path = "";

    public String sha = "";

    //< filesize
    public long file_sizes = 0L;

    public String biz_attr = "";

    /**
     * Both flags default to true, so a caller that leaves them alone asks for overwrite and
     * auto-finish.
     */
    public boolean to_over_write = true;

    public boolean auto_finish = true;

    //< client ip.
    public String client_ip = "";

    public VideoFileInfo video_file_info = null;

    public FTNFileCreateReq() {
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.auth = (stAuth) _is.read(FTNFileCreateReq.authTemplate, 0, false);
        this.path = _is.readString(1, false);
        this.sha = _is.readString(2, false);
        // file_sizes is a long, so sizes beyond the int range survive the round trip.
        this.file_sizes = _is.read(this.file_sizes, 3, false);
        this.biz_attr = _is.readString(4, false);
        // If tag 5 is absent, the existing value true is kept rather than reset to false.
        this.to_over_write = _is.read(this.to_over_write, 5, false);
        this.auto_finish = _is.read(this.auto_finish, 6, false);
        this.client_ip = _is.readString(7, false);
        this.video_file_info = (VideoFileInfo) _is.read(FTNFileCreateReq.videoFileInfoTemplate, 8, false);
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        if (this.auth != null) {
            _os.write(this.auth, 0);
        }
        if (this.path != null) {
            _os.write(this.path, 1);
        }
        if (this.sha != null) {
            _os.write(this.sha, 2);
        }
        // Size and both flags are always written, whatever their values. Null strings and structs
        // are left out.
        _os.write(this.file_sizes, 3);
        if (this.biz_attr != null) {
            _os.write(this.biz_attr, 4);
        }
        _os.write(this.to_over_write, 5);
        _os.write(this.auto_finish, 6);
        if (this.client_ip != null) {
            _os.write(this.client_ip, 7);
        }
        if (this.video_file_info != null) {
            _os.write(this.video_file_info, 8);
        }
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.auth, "auth");
        _ds.display(this.path, "path");
        _ds.display(this.sha, "sha");
        _ds.display(this.file_sizes, "file_sizes");
        _ds.display(this.biz_attr, "biz_attr");
        _ds.display(this.to_over_write, "to_over_write");
        _ds.display(this.auto_finish, "auto_finish");
        _ds.display(this.client_ip, "client_ip");
        _ds.display(this.video_file_info, "video_file_info");
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Shallow copy: auth and video_file_info are shared with the original.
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
        // Casts without checking the type, so a foreign class throws ClassCastException.
        FTNFileCreateReq t = (FTNFileCreateReq) o;
        return (JceUtil.equals(this.auth, t.auth) && JceUtil.equals(this.path, t.path) && JceUtil.equals(this.sha, t.sha) && JceUtil.equals(this.file_sizes, t.file_sizes) && JceUtil.equals(this.biz_attr, t.biz_attr) && JceUtil.equals(this.to_over_write, t.to_over_write) && JceUtil.equals(this.auto_finish, t.auto_finish) && JceUtil.equals(this.client_ip, t.client_ip) && JceUtil.equals(this.video_file_info, t.video_file_info));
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
     * Shared type templates used only while reading. They must not be changed.
     */
    static stAuth authTemplate = new stAuth();

    static VideoFileInfo videoFileInfoTemplate = new VideoFileInfo();
}
