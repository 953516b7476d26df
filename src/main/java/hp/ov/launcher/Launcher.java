package hp.ov.launcher;

import hp.ov.awt.JavaVersionError;

/**
 * 如果系统运行的是错误的Java版本,这个类提供一个可以显示错误信息的默认启动类
 *
 */
public class Launcher extends JavaVersionError {

}
