/*
 * Holds an uploaded file's name as raw bytes together with a path, and offers helpers that decode
 * the name as GBK and take out its base name or extension.
 */
package org.sg.orm;

public class UpFile{
   private byte[] name;
   private String path;
   public byte[] getName() {
	return name;
   }

   public void setName(byte[] name) {
   	this.name = name;
   }


	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * Returns "" when decoding fails, for example when name is null.
	 */
	public String getStringName()
	{
		String ret="";
		try{
			ret=new String(this.name,"GBK");
		}catch(Exception e){}
		return ret;
	}
    /**
     * Returns the text between the last '/' (or the last '\' when there is no '/') and the last
     * dot, so "/x/y.tar.gz" gives "y.tar". The result is "" if there is no dot after the
     * separator.
     */
    public String getName(String name) {
        String ret="";
        try{
            int s=name.lastIndexOf('/');
            if(s<0)
                s=name.lastIndexOf('\\');
            int e=name.lastIndexOf('.');
            if(e>s)
                ret=name.substring(s+1,e);
        }catch(Exception e){}

        return ret;
    }
	/**
	 * Text after the last dot, so "a.tar.gz" gives "gz"; the result is "" for no dot or a trailing
	 * dot.
	 */
	public String getPostfix(String name)
	{
		String ret="";
		try{
            int index=name.lastIndexOf('.');
				if(index>-1 && name.length()>index+1)
					ret=name.substring(index+1);
		}catch(Exception e){}
		return ret;
	}
	/**
	 * Same rule as getPostfix(String), applied to the GBK-decoded name.
	 */
	public String getPostfix()
	{
		String ret="";
		try{
			String n=new String(name,"GBK");
			if(n!=null){
				int index=n.lastIndexOf('.');
				if(index>-1 && n.length()>index+1)
					ret=n.substring(index+1);
			}
		}catch(Exception e){}
		return ret;
	}
}
