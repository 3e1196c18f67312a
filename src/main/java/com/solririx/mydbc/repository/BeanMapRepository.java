/*
 * Keeps a static map from bean class name to a BeanMapBean that it builds lazily from XML mapping
 * files. The files come from BEAN_CONF_PATH in mydbc-config.properties or, when that is blank,
 * from config_dir resolved by PathFetcher; this can be one .xml file or every file under a
 * directory tree. Each bean element with a beanClass attribute becomes a BeanMapBean, and each of
 * its map children becomes a PropMapBean holding property, upper-cased column, javaType and
 * colType. When a lookup misses and CONFIG_DYNAMIC_RELOAD is true, every file is read again.
 */
package com.solririx.mydbc.repository;

import com.abcer.log.Logger;
import com.solririx.mydbc.bean.BeanMapBean;
import com.solririx.mydbc.bean.PropMapBean;
import com.solririx.utils.PathFetcher;
import com.solririx.utils.PropertiesUtil;
import com.solririx.utils.XMLUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class BeanMapRepository {

	private static Logger log = Logger.getLogger();
	
	/**
	 * Null until the first load; each reload replaces it with a new map.
	 */
	private static Map<String, BeanMapBean> beanClassMap = null;
	/**
	 * Read once when the class loads; it may be null until the constructor supplies the default
	 * directory.
	 */
	private static String config_dir = PropertiesUtil.getProperty(
			"mydbc-config.properties", "MYDBC_CONFIG_RELATIVE_DIR");

	public BeanMapRepository() {
		// getConfigPaths calls new BeanMapRepository() in the argument list before config_dir is
		// read, so the default is in place by the time it is passed.
		config_dir = (config_dir == null || "".equals(config_dir)) ? "/config/mydbc/"
				: config_dir;
	}
	
	public static BeanMapBean getClassMapBean(String beanClass) {
		if (beanClassMap == null) {
			load();
		}
		// Still null when no configuration file was found.
		if (beanClassMap == null) {
			return null;
		}

		BeanMapBean bean = beanClassMap.get(beanClass);

		String reload = PropertiesUtil.getProperty("mydbc-config.properties",
				"CONFIG_DYNAMIC_RELOAD");
		// Only a miss with the flag set causes a reload, and it rereads every file, e.g. a class
		// added to the XML after startup is found on its first lookup.
		if (bean == null && "true".equalsIgnoreCase(reload)) {
			load();
			bean = beanClassMap.get(beanClass);
		}
		return bean;
	}

	private static  void load() {

		List<String> fileList = getConfigPaths();		
		// When no files are found, any map already loaded is kept unchanged.
		if (fileList == null || fileList.size() == 0) {
			return;
		}
		
		if (beanClassMap != null) {
			beanClassMap.clear();
			beanClassMap = null;
		}

		
		// The map is rebuilt empty and each file adds its beans, so the same beanClass in a later
		// file replaces an earlier one.
		beanClassMap = new HashMap<String, BeanMapBean>();
		
		int size = fileList.size();
		
		for( int i=0;i<size;i++  ){
			load(fileList.get(i)); 
		}
		
	}
	
	
	//load bean
	private static  void load(String path) {

		if (path == null || "".equals(path.trim())) {
			log.info("path == null||\"\".equals(path.trim())");
			return;
		}
		Element root = getRootElement(path);
		if (root == null) {
			log.info("root == null");
			return;
		}
		List  elements = XMLUtil.getElements(root, "bean");
		if (elements == null || elements.size() == 0) {
			log.info("elements == null||elements.size()==0");
			return;
		}
		int len = elements.size();
		Element element = null;
		BeanMapBean beanMap = null;
		String value = "";
		List prop_elements = null;
		PropMapBean propBean = null;
		for (int i = 0; i < len; i++) {
			element = (Element) elements.get(i);
			beanMap = new BeanMapBean();
			value = XMLUtil.getAttributeValue(element, "beanClass");			
			beanMap.setBeanClass(value);
			
			prop_elements = XMLUtil.getElements(element, "map");
			// When XMLUtil gives null for the map children, the bean is not stored at all.
			if (prop_elements == null) {
				continue;
			}
			 
			int len2 = prop_elements.size();
			for (int j = 0; len2 > 0 && j < len2; j++) {
				propBean = new PropMapBean();
				// Reusing element is safe because the outer loop assigns it again at the start of
				// each bean.
				element = (Element) prop_elements.get(j);
				value = XMLUtil.getAttributeValue(element, "property");
				
				propBean.setProperty(value);
				value = XMLUtil.getAttributeValue(element, "column");
				// A missing column attribute becomes "" so toUpperCase does not fail; columns are
				// kept upper-case, e.g. "user_name" becomes "USER_NAME".
				value = value == null ? "" : value;
				propBean.setColumn(value.toUpperCase());
				
				value = XMLUtil.getAttributeValue(element, "javaType");				
				propBean.setJavaType(value);
				
				value = XMLUtil.getAttributeValue(element, "colType");				
				propBean.setColType(value);
				
				beanMap.setMap(propBean);
			}
			beanClassMap.put(beanMap.getBeanClass(), beanMap);
			
		}

	}
	
	
	

	private static List<String> getConfigPaths() {
		String configPath = PropertiesUtil.getProperty(
				"mydbc-config.properties", "BEAN_CONF_PATH");
		 
		List<String> fileList = new ArrayList<String>();
		
		if (configPath == null || "".equals(configPath.trim())) {
			configPath = PathFetcher.getAbsolutePathByObject(new BeanMapRepository(),
					config_dir, "");
			if (configPath == null) {
				return fileList;
			}
		}
		
		 
		File file = new File(configPath);
		if (!file.exists()) {
			System.out.println("configPath !file.exists()");
			return fileList;
		}
		// A single file is accepted only when its name ends in .xml, in any case; files found in a
		// directory are taken whatever their extension.
		if (file.isFile() && configPath.toLowerCase().endsWith(".xml")) {
			fileList.add(configPath);
			return fileList;
		} else if (file.isDirectory()) {
			fileList = getConfigFiles(configPath);
		}
		return fileList;
	}
	
	
	
	/**
	 * 
	 * <p>Title: 获得该目录下所有配置文件</p>
	 * @param dirPath
	 * @return
	 *
	 */
	private static List<String> getConfigFiles(String dirPath){
		LinkedList dirList  = new LinkedList();
		List<String> fileList = new ArrayList<String>();
		File dir = new File(dirPath);
		
		File[] file = dir.listFiles();
		
		String filePath = null;
		for(int i=0; i<file.length; i++){
			
			if(file[i].isDirectory() ){
				
				dirList.add(file[i]);
				
			}else{
				filePath = file[i].getAbsolutePath();		 
				// Backslashes become forward slashes, e.g. C:\cfg\a.xml becomes C:/cfg/a.xml.
				filePath = filePath.replaceAll("\\\\", "/");
				fileList.add(filePath);
			}
		 
		}  
		
		// dirList works as a queue, so the walk is breadth-first: top-level files come first, then
		// the files of each subdirectory in the order they were found.
		while(!dirList.isEmpty()){
			File tmp = (File)dirList.removeFirst();
			if(tmp.isDirectory()){
				file = tmp.listFiles();
				if(file == null){ 
					continue;
				}
				
				for(int i=0; i<file.length; i++){
				 
					if(file[i].isDirectory() ){
						dirList.add(file[i]);
					}else{
						filePath = file[i].getAbsolutePath();		 
						filePath = filePath.replaceAll("\\\\", "/");
						fileList.add(filePath);
					}
				} 
			}else{				 
				fileList.add(tmp.getAbsolutePath());
			}
			
		}//end-while
		
		
		dirList.clear();
		
		dirList = null;
		
		return fileList;
		 
	}
	

	/**
	 * Returns null when XMLUtil cannot read a document; load then skips that path.
	 */
	private static Element getRootElement(String pathConfigVar) {
		Document doc = XMLUtil.reader(pathConfigVar);
		if (doc == null) {
			log.info("doc == null");
			return null;
		}
		return XMLUtil.getRootElement(doc);
	}

	 public static void main(String[] args){
		 System.out.println(getClassMapBean("com.solririx.njue.resources.ResTypeBean"));
	 }

}
