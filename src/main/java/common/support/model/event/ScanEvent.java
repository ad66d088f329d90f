package common.support.model.event;

/**
 * 扫码识别事件
 */
public class ScanEvent {
}
