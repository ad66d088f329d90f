/*
 * Draws caption text onto a canvas inside the rectangle given by an expression data object's start
 * and end points. It uses vertical columns when the rectangle is taller than it is wide, and
 * centered horizontal lines otherwise. It can also stamp a watermark in the bottom-right corner.
 * Both layout paths split text of ten or more characters that has no line break into two lines,
 * and build a fill paint plus a stroke paint for the optional outline. They then lower the font
 * size one unit at a time until the text fits. The vertical path reads the static letter spacing
 * through getCharHeight, so it sets that field before measuring. Each drawing method translates
 * the canvas to its target and leaves it translated.
 */
package common.support.tools.giftools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import common.support.base.BaseApp;
import common.support.share.bean.IMEExpressionData;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TxtDrawUtils {
    /**
     * Extra pixels added below each character's ascent in the vertical layout; drawPlumbTextBitmap
     * overwrites it on every call (3 for the art typeface, 2 otherwise), and getCharHeight and
     * getDesiredHeight read it.
     */
    static int PLUMB_LETTERSPACING = 2; // 竖排字体的间距

    public static Typeface defaultTypeface = Typeface.DEFAULT;
    /**
     * Loaded from the app's assets when the class is first initialised, so BaseApp's context must
     * already be available by then.
     */
    public static Typeface artTypeface = Typeface.createFromAsset(BaseApp.getContext().getAssets(), "fonts/expression_text.ttf");

    /**
     * 绘制矩形内的文字，高大于宽时竖排，否则横排
     *
     * @param canvas
     * @param text
     * @param textSize
     * @param textData
     */
    public static void drawTxt(Canvas canvas, String text, float textSize, IMEExpressionData textData) {
        // Without both corner points there is no rectangle to measure, so nothing is drawn.
        if (textData.start == null || textData.end == null) {
            return;
        }
        int width = textData.end.x - textData.start.x;
        int height = textData.end.y - textData.start.y;
        // A square rectangle (height equal to width) takes the horizontal path.
        if (height > width) {
            drawPlumbTextBitmap(canvas, text, textSize, textData);
        } else {
            drawHorizonTxtBitmap(canvas, text, textSize, textData);
        }
    }

    /**
     * 绘制竖排文字，按矩形范围画文字
     *
     * @param canvas
     * @param text
     * @param textSize
     * @param textData
     */
    public static synchronized void drawPlumbTextBitmap(Canvas canvas, String text, float textSize, IMEExpressionData textData) {
        int x = textData.start.x;
        int y = textData.start.y;
        int width = textData.end.x - textData.start.x;
        int height = textData.end.y - textData.start.y;
        // The stored colors are hex digits without a leading '#', so one is prepended;
        // Color.parseColor accepts RRGGBB or AARRGGBB and throws IllegalArgumentException on
        // anything else.
        String wordColor = "#" + (TextUtils.isEmpty(textData.wordColor) ? "000000" : textData.wordColor);
        int wordColorVal = Color.parseColor(wordColor);
        String outlineColor = "#" + (TextUtils.isEmpty(textData.outlineColor) ? "ffffff" : textData.outlineColor);
        int outlineVal = Color.parseColor(outlineColor);
        String mLineSeparator = "";
        Pattern mLineSeparatorPattern = Pattern.compile("(\r\n|\r|\n|\n\r)");
        Matcher matcher = mLineSeparatorPattern.matcher(text);
        // The break goes after the first half, rounded up, so an 11-character string splits after
        // index 6 into 6 and 5 characters.
        if (!TextUtils.isEmpty(text) && text.length() >= 10 && !matcher.find()) {//长度大于等于10且不含换行，拆成2行
            StringBuffer stringBuffer = new StringBuffer(text);
            int insertIndex = text.length() / 2;
            if (text.length() % 2 != 0) {
                insertIndex += 1;
            }
            stringBuffer.insert(insertIndex, "\n");
            text = stringBuffer.toString();
            mLineSeparator = "\n";
        } else if (!TextUtils.isEmpty(text) && matcher.find(0)) {//已含换行，按换行拆分
            mLineSeparator = "\n";
        }
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.density = BaseApp.getContext().getResources().getDisplayMetrics().density;
        textPaint.setTextSize(textSize);
        textPaint.setColor(wordColorVal);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFakeBoldText(true);//设置字体为粗体
        textPaint.setTextSkewX(0f);//绘图时在X方向是否有错切

        TextPaint outPaint = new TextPaint(textPaint);
        outPaint.setStyle(Paint.Style.STROKE);
        // A parsed value of 0 means fully transparent black; the outline then falls back to the
        // word color.
        if (outlineVal == 0) {
            outlineVal = wordColorVal;
        }
        outPaint.setColor(outlineVal);
        // The spacing is set here, before any measuring, because getCharHeight reads the static
        // field.
        if (textData.typeface == 1) {
            textPaint.setTypeface(artTypeface);
            outPaint.setTypeface(artTypeface);
            PLUMB_LETTERSPACING = 3;//竖排艺术字间距
        } else {
            textPaint.setTypeface(defaultTypeface);
            outPaint.setTypeface(defaultTypeface);
            PLUMB_LETTERSPACING = 2;
        }

        // Without an outline, the stroke paint gets zero width and a transparent color and is
        // never drawn, though it still shares size and typeface with the fill paint.
        boolean hasOutLine = textData.outline == 1 ? true : false;
        if (hasOutLine) {
            outPaint.setStrokeWidth(DisplayUtil.dip2px(1.5f));
        } else {
            outPaint.setStrokeWidth(0);
            outPaint.setColor(0);
        }
        float descent;
        float ascent;
        // The metrics come from whichever paint is drawn on top of the other; both carry the same
        // size and typeface.
        if (hasOutLine) {
            ascent = Math.abs(outPaint.ascent());
            descent = Math.abs(outPaint.descent());
        } else {
            ascent = Math.abs(textPaint.ascent());
            descent = Math.abs(textPaint.descent());
        }
        // Each column is one line-height wide, ascent plus descent truncated to whole pixels.
        int columnWidth = (int) (descent + ascent);
        List<String> columns = new ArrayList<String>();
        if (hasOutLine) {
            plumbTxtHeight(outPaint, text);
        } else {
            plumbTxtHeight(textPaint, text);
        }
        int charHeight = hasOutLine ? getCharHeight(outPaint) : getCharHeight(textPaint);
        columns.clear();
        if (TextUtils.isEmpty(mLineSeparator)) {//单行
            if (hasOutLine)
                getFormatTexts(columns, height, outPaint, charHeight, text);
            else
                getFormatTexts(columns, height, textPaint, charHeight, text);
        } else {
            // Each line is wrapped into columns on its own, so a line break always starts a new
            // column.
            String[] strings = text.split(mLineSeparator);
            for (String string : strings) {
                if (hasOutLine) {
                    getFormatTexts(columns, height, outPaint, charHeight, string);
                } else {
                    getFormatTexts(columns, height, textPaint, charHeight, string);
                }
            }
        }

        // Total width is column count times column width; the loop lowers the size by 1 and redoes
        // every measurement and wrap until the columns fit the rectangle's width.
        int actualWidth = plumbTxtWidth(columns, columnWidth);
        while (actualWidth > width) {//宽度超出时逐步缩小字号
            textSize = textSize - 1;
            textPaint.setTextSize(textSize);
            outPaint.setTextSize(textSize);

            if (hasOutLine) {
                ascent = Math.abs(outPaint.ascent());
                descent = Math.abs(outPaint.descent());
            } else {
                ascent = Math.abs(textPaint.ascent());
                descent = Math.abs(textPaint.descent());
            }
            columnWidth = (int) (descent + ascent);

            if (hasOutLine) {
                plumbTxtHeight(outPaint, text);
            } else {
                plumbTxtHeight(textPaint, text);
            }

            charHeight = hasOutLine ? getCharHeight(outPaint) : getCharHeight(textPaint);

            columns.clear();
            if (TextUtils.isEmpty(mLineSeparator)) {//单行
                if (hasOutLine)
                    getFormatTexts(columns, height, outPaint, charHeight, text);
                else
                    getFormatTexts(columns, height, textPaint, charHeight, text);
            } else {
                String[] strings = text.split(mLineSeparator);
                for (String string : strings) {
                    if (hasOutLine) {
                        getFormatTexts(columns, height, outPaint, charHeight, string);
                    } else {
                        getFormatTexts(columns, height, textPaint, charHeight, string);
                    }
                }
            }
            actualWidth = plumbTxtWidth(columns, columnWidth);
        }

        textPaint.setTextSize(textSize);
        outPaint.setTextSize(textSize);

        float desireY = y;
        // All later coordinates are relative to the rectangle's top-left corner.
        canvas.translate(x, desireY);
        float desireX = actualWidth - x - 0f;

        // Columns run left to right, the first at x 0 and each next one columnWidth further right.
        for (int i = 0; i < columns.size(); i++) {
            if (i == 0) {
                desireX = 0;
            } else {
                desireX += columnWidth;
            }
            for (int j = 0; j < columns.get(i).length(); j++) {
                // The column is centered vertically. With height 100, charHeight 30 and spacing 2,
                // column "abc" needs 90, so verticalCenter is 5 and the first baseline is 30 - 2 +
                // 5 = 33, then 63 and 93.
                int verticalCenter = (height - (hasOutLine ? getDesiredHeight(outPaint, columns.get(i)) : getDesiredHeight(textPaint, columns.get(i)))) / 2;
                if (j == 0)
                    desireY = charHeight - PLUMB_LETTERSPACING + verticalCenter;
                else
                    desireY += charHeight;

                // The outline is drawn first so the filled glyph covers its inner half.
                if (hasOutLine)
                    canvas.drawText(columns.get(i), j, j + 1, desireX, desireY, outPaint);
                canvas.drawText(columns.get(i), j, j + 1, desireX, desireY, textPaint);
            }
        }

    }

    private static int plumbTxtWidth(List<String> list, int columnWidth) {
        // Columns all share one width, so the total depends only on their count.
        return list.size() * columnWidth;
    }

    public static int plumbTxtHeight(TextPaint textPaint, String content) {
        return getDesiredHeight(textPaint, content);
    }

    /**
     * Splits text into columns of at most maxheight pixels, the rectangle's own height. For
     * example, a limit of 100 with txtheight 30 gives 3 characters per column, so 7 characters
     * become "abc", "def" and "g".
     */
    private static void getFormatTexts(List<String> content, int maxheight, TextPaint textPaint, int txtheight, String text) {
        // The column count comes from the text's total height divided by maxheight, not from the
        // character count. With limit 100 and txtheight 30, four characters (height 120) give one
        // full column "abc" and the remainder "d".
        if (getDesiredHeight(textPaint, text) > maxheight) {
            String str = null;
            int line = maxheight / txtheight;
            for (int i = 0; i < (int) (getDesiredHeight(textPaint, text) / maxheight); i++) {
                str = text.substring(i * line, (i + 1) * line);
                content.add(str);
            }
            if (((int) (getDesiredHeight(textPaint, text) / maxheight)) * line < text.length()) {
                str = text.substring(((int) (getDesiredHeight(textPaint, text) / maxheight)) * line, text.length());
                content.add(str);
            }
        } else {
            content.add(text);
        }

    }

    private static int getDesiredHeight(TextPaint textPaint, String content) {
        // A column's height grows linearly with its character count; glyph widths play no part.
        int charHeight = getCharHeight(textPaint);
        return content.length() * charHeight;
    }

    /**
     * The ascent is truncated to an int before the spacing is added, so ascent 27.6 with spacing 2
     * gives 29.
     */
    private static int getCharHeight(TextPaint textPaint) {
        //必须加上比较多的字间距才差不多
        return (int) Math.abs(textPaint.ascent()) + PLUMB_LETTERSPACING;
    }

    /**
     * 绘制横排文字(居中对齐)，按矩形范围画文字
     *
     * @param canvas
     * @param text
     * @param textSize
     * @param textData
     */
    public static synchronized void drawHorizonTxtBitmap(Canvas canvas, String text, float textSize, IMEExpressionData textData) {
        int x = textData.start.x;
        int y = textData.start.y;
        int rectWidth = textData.end.x - textData.start.x;
        int rectHeight = textData.end.y - textData.start.y;
        Pattern mLineSeparatorPattern = Pattern.compile("(\r\n|\r|\n|\n\r)");
        Matcher matcher = mLineSeparatorPattern.matcher(text);
        // No separator is tracked here, because StaticLayout itself starts a new line at each line
        // break.
        if (!TextUtils.isEmpty(text) && text.length() >= 10 && !matcher.find()) {//长度大于等于10且不含换行，拆成2行
            StringBuffer stringBuffer = new StringBuffer(text);
            int insertIndex = text.length() / 2;
            if (text.length() % 2 != 0) {
                insertIndex += 1;
            }
            stringBuffer.insert(insertIndex, "\n");
            text = stringBuffer.toString();
        }

        // outlinePaint is the outline (stroke) paint. It is drawn only when the outline flag is 1.
        TextPaint outlinePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setTextSize(textSize);
        outlinePaint.setFakeBoldText(true);
        outlinePaint.setTextSkewX(0f);

        // The default is black, and any given value gets '#' prepended, as in the vertical path.
        String wordColor = (TextUtils.isEmpty(textData.wordColor)) ? "#000000" : ("#" + textData.wordColor);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(textSize);
        textPaint.setColor(Color.parseColor(wordColor));
        textPaint.setFakeBoldText(true);
        textPaint.setTextSkewX(0f);


        if (textData.typeface == 1) {
            textPaint.setTypeface(artTypeface);
            outlinePaint.setTypeface(artTypeface);
        } else {
            textPaint.setTypeface(defaultTypeface);
            outlinePaint.setTypeface(defaultTypeface);
        }

        // The outline color defaults to white and is set only when the outline flag is 1.
        boolean hasOutLine = textData.outline == 1 ? true : false;
        if (hasOutLine) {
            String outlineColor = (TextUtils.isEmpty(textData.outlineColor)) ? "#ffffff" : ("#" + textData.outlineColor);
            outlinePaint.setColor(Color.parseColor(outlineColor));
            outlinePaint.setStrokeWidth(DisplayUtil.dip2px(1.5f));
        } else {
            outlinePaint.setStrokeWidth(0);
            outlinePaint.setColor(0);
        }

        int desireY = y;
        int desireX = x;
        int width = rectWidth;

        //按给定范围自适应字号
        resizeText(outlinePaint, textPaint, width, rectHeight, text, textSize);
        canvas.translate(desireX, desireY);
        // The stroke layout is drawn before the fill layout, so the fill sits on top.
        if (hasOutLine) {
            StaticLayout outlineLayout = new StaticLayout(text, outlinePaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
            outlineLayout.draw(canvas);
        }
        StaticLayout layout = new StaticLayout(text, textPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        layout.draw(canvas);
    }


    public static void drawWatermarkText(Canvas canvas, IMEExpressionData textData) {
        // Sizes scale with canvas width relative to 200 dp. A canvas exactly 200 dp wide gives
        // factor 1 and 11 dp text; twice that width gives 22 dp text and 10 dp margins.
        float tempFactor = ((float) canvas.getWidth()) / DisplayUtil.dip2px(200);//尺寸调整因子
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(DisplayUtil.dip2px(11f * tempFactor));
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(artTypeface);
        // 204 of 255 is 80 percent opacity; the shadow is a 1 dp blur offset 1 dp downward in
        // black with alpha 0x4c.
        textPaint.setAlpha(204);
        textPaint.setShadowLayer(DisplayUtil.dip2px(1), 0f, DisplayUtil.dip2px(1), Color.parseColor("#4c000000"));
        int margin = DisplayUtil.dip2px(5 * tempFactor);
        int marginBottom = DisplayUtil.dip2px(5 * tempFactor);
        // The layout width is the measured text width rounded up, so the watermark stays on one
        // line unless it has its own breaks.
        int width = (int) Math.ceil(textPaint.measureText(textData.watermarkText));
        StaticLayout layout = new StaticLayout(textData.watermarkText, textPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
        // Places the layout's top-left corner so its right and bottom edges sit the margins in
        // from the canvas's bottom-right corner.
        canvas.translate(canvas.getWidth() - margin - width, canvas.getHeight() - layout.getHeight() - marginBottom);
        layout.draw(canvas);
    }


    /**
     * 按给定宽高对文字大小进行缩放
     *
     * @param outlinePaint
     * @param textPaint
     * @param maxWidth
     * @param maxHeight
     * @param sourceText
     * @param fontSize
     */
    private static void resizeText(TextPaint outlinePaint, TextPaint textPaint, int maxWidth, int maxHeight,
                                   String sourceText, float fontSize) {
        CharSequence text = sourceText.toString();

        // On empty text, a non-positive bound or a zero font size, the paints keep their current
        // sizes.
        if (text == null || text.length() == 0 || maxHeight <= 0 || maxWidth <= 0 || fontSize == 0) {
            return;
        }

        // 根据给定高度修改字号
        int textHeight = getTextHeight(text, textPaint, maxWidth, fontSize);
        // Each try lays the text out again at the given width; the first size whose wrapped height
        // fits is applied to both paints.
        while (textHeight > maxHeight) {
            fontSize -= 1;// 缩小字号
            textHeight = getTextHeight(text, textPaint, maxWidth, fontSize);
        }

        textPaint.setTextSize(fontSize);
        outlinePaint.setTextSize(fontSize);
    }

    /**
     * 根据字号返回文字高度
     *
     * @param text
     * @param textPaint
     * @param width
     * @param textSize
     * @return
     */
    private static int getTextHeight(CharSequence text, TextPaint textPaint, int width, float textSize) {
        // Measuring uses a copy, so textPaint keeps its size until resizeText sets the final one.
        TextPaint paint = new TextPaint(textPaint);
        paint.setTextSize(textSize);
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0,
                true);
        return layout.getHeight();
    }

}
