/*
 * Holds a search request of an auth struct, a start path, a count, a content string and an order
 * value, and converts it to and from the JCE tagged binary format. readFrom and writeTo use the
 * same tags, 1 through 5, so a struct written by one side decodes field by field on the other.
 * display prints each field by name at the given indent level, and equals compares all five
 * fields.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class FileDirSearchNameReq extends JceStruct implements Cloneable
{
	public FileDirSearchNameReq()
	{
	}

	/**
	 * Shared type template passed to the stream so it knows which struct class to decode for tag
	 * 1.
	 */
	static stAuth cache_auth = new stAuth();
	public stAuth auth = null;
	public String startpath = "";
	public long num = 0;
	public String content = "";
	public int order = 0;
	public void readFrom(JceInputStream _is)
	{
		// Tags 1 to 3 are read as required and tags 4 and 5 as optional; for the numeric reads the
		// current field value is passed in as the value kept when the tag is absent, so a missing
		// order stays 0.
		this.auth = (stAuth) _is.read(cache_auth, 1, true);
		this.startpath = _is.readString(2, true);
		this.num = _is.read(this.num, 3, true);
		this.content = _is.readString(4, false);
		this.order = _is.read(this.order, 5, false);
	}
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.auth, 1);
		_os.write(this.startpath, 2);
		_os.write(this.num, 3);
		// content is optional on read, so a null value leaves tag 4 out of the stream and the
		// message still decodes.
		if (this.content != null)
		{
			_os.write(this.content, 4);
		}
		_os.write(this.order, 5);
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
        _ds.display(this.startpath, "startpath");
        _ds.display(this.num, "num");
        _ds.display(this.content, "content");
        _ds.display(this.order, "order");
    }

	public boolean equals(Object o)
	{
		if (o == null) return false;

		FileDirSearchNameReq t = (FileDirSearchNameReq) o;
		return (
			JceUtil.equals(this.auth, t.auth) &&
			JceUtil.equals(this.startpath, t.startpath) &&
			JceUtil.equals(this.num, t.num) &&
			JceUtil.equals(this.content, t.content) &&
			JceUtil.equals(this.order, t.order)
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
