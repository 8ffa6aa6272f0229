/*
 * Wraps a single result struct as a response under tag 1 and converts it to and from the JCE
 * tagged format. The tag is read as required, so an encoded message lacking it cannot be decoded
 * into this type; display and equals both work on that one field.
 */
package FileCloud;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class FileForbitRsp extends JceStruct implements Cloneable
{
	public FileForbitRsp()
	{
	}

	/**
	 * Type template for decoding the tag 1 struct, shared by every instance.
	 */
	static stResult cache_result = new stResult();
	public stResult result = null;
	public void readFrom(JceInputStream _is)
	{
		this.result = (stResult) _is.read(cache_result, 1, true);
	}
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.result, 1);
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
        _ds.display(this.result, "result");
    }

	public boolean equals(Object o)
	{
		if (o == null) return false;

		FileForbitRsp t = (FileForbitRsp) o;
		return (
			JceUtil.equals(this.result, t.result)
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
