package com.we.cache;

import com.we.io.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectCache{

	private String dir = "";
	
	public ObjectCache() {
		// On Android java.io.tmpdir is the application's cache directory, which it may write.
		dir = System.getProperty("java.io.tmpdir") + File.separator + "obj/";
		
		new File(dir).mkdirs();
	}
	
	/**
	 * File names are appended by plain concatenation, so dir must end with a separator.
	 */
	public ObjectCache(String dir) {
		this.dir = dir;
		
		new File(dir).mkdirs();
	}
	
	/**
	 * 加载
	 * @return 指定的对象；如果对象文件不存在，则返回null
	 */
	public Serializable load(String fileName){
		
		Serializable o 	= null;
		
		fileName 	= dir+fileName;
		
		// A missing file returns null without opening a stream.
		if(new File(fileName).exists()){
			
			ObjectInputStream in 	= null;
			FileInputStream file	= null;
			
			try {
				in 	= new ObjectInputStream(file = new FileInputStream(fileName));
				
				o	= (Serializable)in.readObject();
				
			} catch (Exception e) {
				
				e.printStackTrace();
				
				o 	= null;
			}finally{
				
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else
					// The object stream failed to open, so the file stream under it is closed alone.
					StreamUtils.closeQuietly(file);
			}
		}
		
		return o;
	}
	
	public void clear(){
		File[] files = new File(dir).listFiles();
		
		// A missing or unreadable directory lists as null and leaves nothing to delete.
		if(files != null)
			for(File f : files)
				f.delete();
	}

	public void save(String fileName, Serializable o){
		
		ObjectOutputStream out 	= null;			
		
		fileName	= dir+fileName;
		
		File file	= new File(fileName);
		
		// Saving null deletes the stored file, so a later load returns null.
		if(o != null){
			
			try {
				// The old file is replaced before writing; if writing fails, the partial file
				// loads as null.
				file.delete();
				
				file.createNewFile();
				
				out	= new ObjectOutputStream(new FileOutputStream(fileName));
				
				out.writeObject(o);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if(out != null){
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}				
			}
		}else
			file.delete();
	}
}
