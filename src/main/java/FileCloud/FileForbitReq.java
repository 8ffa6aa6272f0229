/*
 * Holds a request of an auth struct, a url, a type, a bucket, a file id and a recover value, and
 * converts it to and from the JCE tagged format under tags 1 to 6. Only auth and url are read as
 * required; tags 3 to 6 are optional, so a message that ends after tag 2 still decodes, with type
 * and recover keeping their current values. equals compares all six fields.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class FileForbitReq extends JceStruct implements Cloneable
{
	public FileForbitReq()
	{
	}

	/**
	 * Shared type template passed to the stream so it decodes tag 1 as an auth struct.
	 */
	static stAuth cache_auth = new stAuth();
	static int cache_type = 0;
	public stAuth auth = null;
	public String url = "";
	public int type = 0;
	public String bucket = "";
	public String fileid = "";
	public int recover = 0;
	public void readFrom(JceInputStream _is)
	{
		this.auth = (stAuth) _is.read(cache_auth, 1, true);
		this.url = _is.readString(2, true);
		this.type = _is.read(this.type, 3, false);
		this.bucket = _is.readString(4, false);
		this.fileid = _is.readString(5, false);
		this.recover = _is.read(this.recover, 6, false);
	}
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.auth, 1);
		_os.write(this.url, 2);
		_os.write(this.type, 3);
		// bucket and fileid are each written only when non-null; both are optional in readFrom, so
		// dropping either tag keeps the message decodable.
		if (this.bucket != null)
		{
			_os.write(this.bucket, 4);
		}
		if (this.fileid != null)
		{
			_os.write(this.fileid, 5);
		}
		_os.write(this.recover, 6);
	}
	public Object clone()
	{
		Object o = null;
		try
		{
			o = super.clone();
		}
		catch(CloneNotSupportedException ex)
		{
			assert false;
	    }
		return o;
	}
	public void display(StringBuilder _os, int _level)
	{
		JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.auth, "auth");
        _ds.display(this.url, "url");
        _ds.display(this.type, "type");
        _ds.display(this.bucket, "bucket");
        _ds.display(this.fileid, "fileid");
        _ds.display(this.recover, "recover");
    }

	/**
	 * Two requests are equal only when every one of the six fields matches under JceUtil.equals.
	 */
	public boolean equals(Object o)
	{
		if (o == null) return false;

		FileForbitReq t = (FileForbitReq) o;
		return (
			JceUtil.equals(this.auth, t.auth) &&
			JceUtil.equals(this.url, t.url) &&
			JceUtil.equals(this.type, t.type) &&
			JceUtil.equals(this.bucket, t.bucket) &&
			JceUtil.equals(this.fileid, t.fileid) &&
			JceUtil.equals(this.recover, t.recover)
		);
	}

    public int hashCode()
    {
	    int _result = 0;
	    try {
	        throw new Exception("Need define key first!");
	    }catch (Exception ex) {
	        ex.printStackTrace();
	    } 
	    return _result;
	}
}
