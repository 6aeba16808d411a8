package comp.warickmedia.plantar.pdfTest.util;

import com.itextpdf.text.pdf.PdfPageEventHelper;

/**
 * 报告页面事件：页面背景保持默认白色，不另外绘制
 */
public class PdfBackground extends PdfPageEventHelper {
}
