package common.biz.service;

/**
 * The ad business of the "fast app" product; the same stand-in.
 */
public class FastAppAdService extends AdBussinessService {
}
