package com.dortefen.ajkplatformservice;

import com.dortefen.platformservice.IService;

/**
 * The log sending service AJKPlatFormServiceRegistry hands out.
 */
public interface IAJKSendLogService extends IService {
}
