/*
 * Fixed thread counts for the common, download and upload pools, plus the mutable progress
 * timeout.
 */
package com.sdk.plugable.ability.http.impl;

/**
 * Description: HTTP服务的配置
 */
class HttpConfig {
  /**
   * Four common threads and two each for downloads and uploads, returned unchanged by the getters.
   */
  private static final int COMMON_HTTP_THREAD_NUM = 4;
  private static final int DOWNLOAD_THREAD_NUM = 2;
  private static final int UPLOAD_THREAD_NUM = 2;

  /**
   * 下载、上传任务上报进度的超时时间，毫秒；在HttpService创建时读取
   */
  static int sProcessReportTimeout = 30000;

  static int getCommonHttpThreadNum() {
    return COMMON_HTTP_THREAD_NUM;
  }

  static int getDownloadThreadNum() {
    return DOWNLOAD_THREAD_NUM;
  }

  static int getUploadThreadNum() {
    return UPLOAD_THREAD_NUM;
  }
}
