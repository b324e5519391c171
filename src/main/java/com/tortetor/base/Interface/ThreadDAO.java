package com.tortetor.base.Interface;

import com.tortetor.model.ThreadInfo;

import java.util.List;

/**
 * 操作线程信息的dao方法的接口
 * 
 */
public interface ThreadDAO {

	/**
	 * 插入文件下载线程信息
	 * 
	 * @param threadInfo
	 *            下载信息线程
	 */
	public void insertThread(ThreadInfo threadInfo);

	/**
	 * 删除下载线程信息
	 * 
	 * @param path
	 *            下载路径
	 * @param thread_id
	 *            线程id
	 */
	public void deleteThread(String path, int thread_id);

	/**
	 * 更新线程信息
	 * 
	 * @param path
	 *            下载路径
	 * @param thread_id
	 *            线程id
	 * @param finished
	 *            完成度
	 */
	public void updateThread(String path, int thread_id, int finished);

	/**
	 * 查询文件的线程信息
	 * 
	 * @param path
	 *            下载路径
	 * @return 线程信息列表
	 */
	public List<ThreadInfo> getThreads(String path);

	/**
	 * 判断线程是否存在
	 * 
	 * @param path
	 *            下载路径
	 * @param thread_id
	 *            线程id
	 */
	public boolean isExists(String path, int thread_id);
}
