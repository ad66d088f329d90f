/*
 * Adds nothing to BaseResponse, so it holds only code, message and status.
 */
package common.support.model;

public class SearchModel extends BaseResponse {
}
