/*
 * Bare reply envelope: code, message and status, with no data payload.
 */
package common.support.model;

public class NodataResponse extends BaseResponse {
}
