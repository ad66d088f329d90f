/*
 * Template payload: a list of expression images and a list of sensitive-word strings.
 */
package common.support.model.response;

import java.util.List;

import common.support.share.bean.IMEExpressionData;

public class IMETemplateData {
    public List<IMEExpressionData> images;
    public List<String> sensitiveWords;
}
