package com.dortefen.platformservice;

/**
 * 用户设备环境的一些检查接口（如root／模拟器等）
 */

public interface IAppRuntimeEnvCheck extends IService{
    /**
     * 是否虚拟环境
     */
    boolean isVirtual();

    /**
     * 是否被Hook
     */
    boolean isHook();

    /**
     * 是否root
     */
    boolean isRoot();

    /**
     * 是否模拟器
     */
    boolean isEmulator();

    /**
     * 签名是否变化了
     */
    boolean isResign();

    /**
     * please use isEmulator
     */
    @Deprecated
    String checkEmulatorTag();
}
