/*
 * Static builders return self-contained PdfPTable blocks (contact header, title bar, patient grid,
 * analysis grids with an image column, advice box, signature footer) that a caller adds to an
 * iText document in its own order. Text cells, apart from the empty spacer from initPdfPCell, take
 * their font from setChineseFont, which reads a font path through the static context. A CreatTable
 * instance must therefore be constructed before any builder runs, or the font lookup fails with a
 * NullPointerException. Most builders draw 2pt frames by clearing a cell's borders and then giving
 * widths only to the sides that form an outer edge, so neighbouring cells do not double a shared
 * line. Values routed through StringUtil.getString throw on null, while labels joined with + turn
 * null into the text "null".
 */
package comp.warickmedia.plantar.pdfTest.util;

import android.content.Context;
import android.util.Log;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import comp.warickmedia.plantar.R;

import java.util.ArrayList;
import java.util.List;

public class CreatTable {
    /**
     * Shared by every instance and read by setChineseFont; each construction replaces it, so the
     * most recently passed Context serves all static builders.
     */
    static Context context;
    /**
     * Tag for the error logged when the font cannot be created.
     */
    static final String TAG = CreatTable.class.getSimpleName();

    /**
     * Only records the Context in the static field; the builders are static and do not use the
     * instance itself.
     */
    public CreatTable(Context context) {
        CreatTable.context = context;
    }

    /**
     * 建立Logo与Title部分table,
     */
    public static PdfPTable logoTable(String logo,String address,String phone) throws Exception {
        // Three cells in one row: the logo argument as text, then address and phone with Chinese
        // labels; concatenation turns a null address or phone into the text "null", but a null
        // logo makes StringUtil.getString throw.
        Object[] data = {logo, "地址："+address,"联系电话："+phone};
        //设置列
        PdfPTable table = new PdfPTable(3);
        //设置表格的宽度
        table.setWidthPercentage(100f);
        // Relative widths 2:3:2 over the full width, so the middle address cell gets 3/7 and each
        // side cell 2/7 of the row.
        table.setWidths(new float[]{2,3,2});
        for (int i = 0; i < data.length; i++) {
            //PdfPCell
            PdfPCell cell = new PdfPCell();
            //设置单元格高度
            cell.setMinimumHeight(40f);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPadding(5f);
            // The first cell is framed on all four sides, the middle one only top and bottom, the
            // last top, bottom and right, which closes an outer frame with a single divider after
            // the first cell.
            if (i == 0) {
                // Clearing the border first means only the sides given a width below are drawn.
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBorderWidthTop(2f);
                cell.setBorderWidthLeft(2f);
                cell.setBorderWidthRight(2f);
                cell.setBorderWidthBottom(2f);
            } else if (i > 0 && i < data.length - 1) {
                //中间列
                //隐藏右边线
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBorderWidthTop(2f);
                cell.setBorderWidthBottom(2f);

            } else if (i == data.length - 1) {
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBorderWidthTop(2f);
                cell.setBorderWidthBottom(2f);
                cell.setBorderWidthRight(2f);
            }
            // Each cell gets a fresh 12pt font from setChineseFont; the table spacing set on the
            // next lines is re-applied on every pass with the same 15pt value.
            Paragraph paragraph = new Paragraph(StringUtil.getString(data[i]),setChineseFont());
            cell.setPhrase(paragraph);
            //添加行间距
            table.setSpacingAfter(15f);
            table.addCell(cell);
        }
        return table;
    }

    /**
     * One full-width cell with a 2pt box, centred 18pt text and at least 50pt height, followed by
     * 15pt of space; the text goes straight to Paragraph, not through StringUtil.
     */
    public static PdfPTable reportTitleTable(String tableContent) throws Exception {
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100f);
        //PdfPCell
        PdfPCell cell = new PdfPCell();
        //设置单元格高度
        cell.setMinimumHeight(50f);

        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorderWidth(2f);
        // setChineseFont returns a new Font on each call, so resizing it to 18 leaves other cells
        // at 12pt.
        Font font = setChineseFont();
        font.setSize(18);
        Paragraph paragraph = new Paragraph(tableContent,font);
        cell.setPhrase(paragraph);
        //添加行间距
        table.setSpacingAfter(15f);
        table.addCell(cell);
        return table;
    }

    /**
     * 建立patientTable部分表格格式
     */
    public static PdfPTable patientInfoTable(String name, String sex, String date, String height,
                                             String BMI, String weight, String shoeSize, String phone,
                                             String address, String note) throws Exception {
        // Two rows of five label/value pairs fill the ten equal columns at 95% width; the labels
        // are fixed, and any null value makes StringUtil.getString throw.
        Object[][] data = {
                {"姓名", name, "性别", sex, "生日", date, "身高", height, "BMI", BMI},
                {"体重", weight, "鞋码", shoeSize, "电话", phone, "地址", address, "备注", note}};
        //设置列
        PdfPTable table = new PdfPTable(10);
        //设置表格的宽度
        table.setWidthPercentage(95f);
        for (int i = 0; i < data.length; i++) {

            // Ten entries per data row fill exactly one table row of ten columns.
            for (int j = 0; j < data[i].length; j++) {
                //PdfPCell
                PdfPCell cell = new PdfPCell();
                //设置单元格高度
                cell.setMinimumHeight(25f);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setBorderColor(BaseColor.BLACK);
                cell.setPadding(5f);
                // Top-row cells draw top, bottom and left edges, and the last column adds the
                // right edge; bottom-row cells skip the top because the top row already draws that
                // line.
                if (i == 0) {
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setBorderWidthTop(2f);
                    cell.setBorderWidthBottom(2f);
                    cell.setBorderWidthLeft(2f);
                    if (j == data[i].length - 1) {
                        cell.setBorderWidthRight(2f);
                    }


                } else if(i == data.length - 1){
                    cell.setBorder(Rectangle.NO_BORDER);
                    cell.setBorderWidthBottom(2f);
                    cell.setBorderWidthLeft(2f);
                    if (j == data[i].length - 1) {
                        cell.setBorderWidthRight(2f);
                    }
                }
                // Labels and values pass through StringUtil.getString; the 15pt spacing below is
                // re-set on every cell with the same value.
                Paragraph paragraph = new Paragraph(StringUtil.getString(data[i][j]),setChineseFont());
                cell.setPhrase(paragraph);
                //添加行间距
                table.setSpacingAfter(15f);
                table.addCell(cell);
            }
        }
        return table;
    }

    /**
     * 建立分析标题table
     */
    public static PdfPTable analysistitleTable(String content) throws Exception {
        // Same shape as reportTitleTable but left-aligned, with 12pt text, 5pt padding and a 40pt
        // minimum height.
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100f);
        //PdfPCell
        PdfPCell cell = new PdfPCell();
        //设置单元格高度
        cell.setMinimumHeight(40f);

        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorderWidth(2f);
        cell.setPadding(5f);
        Paragraph paragraph = new Paragraph(content,setChineseFont());
        cell.setPhrase(paragraph);
        //添加行间距
        table.setSpacingAfter(15f);
        table.addCell(cell);
        return table;
    }


    public static PdfPTable analysisTable(
            String lPAxisR, String lPAxisC,
            String rPAxisR, String rPAxisC,
            String lPLoadR, String lPLoadC,
            String rPLoadR, String rPLoadC,
            String lBPLoadR, String lBPLoadC,
            String rBPLoadR, String rBPLoadC,
            String centerOffsetR, String centerOffsetC) throws Exception {
        // Header row plus seven measures; the second column is fixed reference text, the last two
        // take the result and conclusion arguments, and a null one throws in StringUtil.getString.
        Object[][] data = {
                {"项目", "参考范围", "结果", "结论"},
                {"左足轴线", "9-15", lPAxisR, lPAxisC},
                {"右足轴线", "9-15", rPAxisR, rPAxisC},
                {"左足负荷", "50±3%", lPLoadR, lPLoadC},
                {"右足负荷", "50±3%", rPLoadR, rPLoadC},
                {"左前足负荷", "45±3%", lBPLoadR, lBPLoadC},
                {"右前足负荷", "45±3%", rBPLoadR, rBPLoadC},
                {"中线偏移", "无偏移", centerOffsetR, centerOffsetC}};

        //设置列
        PdfPTable table = new PdfPTable(2);
        //设置表格宽度与行间距
        table.setWidthPercentage(100f);
        table.setSpacingAfter(15f);
        // Two equal halves: the left cell stays empty, the right cell holds the nested measure
        // grid.
        table.setWidths(new float[]{1f,1f});
        // The empty left cell reserves half the width; analysisTable1 fills the same slot with
        // images.
        PdfPCell cellA = new PdfPCell(new Paragraph());
        cellA.setBorder(Rectangle.NO_BORDER);
        cellA.setPadding(5f);
        cellA.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellA.setVerticalAlignment(Element.ALIGN_MIDDLE);
        table.addCell(cellA);
        // Inner four-column grid with widths 2:1.5:1:1, so the item column takes 2/5.5 of the
        // right half.
        PdfPTable creatTable = new PdfPTable(4);
        //设置表格的宽度
        creatTable.setWidthPercentage(100f);
        creatTable.setWidths(new float[]{2f,1.5f,1f,1f});
        // Rows outer, columns inner: cells are added in reading order, and the four-column table
        // starts a new row after every fourth cell.
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                //PdfPCell
                PdfPCell cell = new PdfPCell();
                //设置单元格高度
                cell.setMinimumHeight(25f);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setBackgroundColor(new BaseColor(16777215));
                cell.setPadding(5f);
                // Every cell draws its top edge, the first column its left, the last column its
                // right and the last row its bottom, giving horizontal rules between rows inside
                // an outer frame with no vertical lines between columns.
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBorderWidthTop(2f);
                if (j == 0){
                    cell.setBorderWidthLeft(2f);
                }
                if (j == data[i].length - 1) {
                    cell.setBorderWidthRight(2f);
                }
                if (i == data.length - 1){
                    cell.setBorderWidthBottom(2f);
                }
                Paragraph paragraph = new Paragraph(StringUtil.getString(data[i][j]),setChineseFont());
                cell.setPhrase(paragraph);
                creatTable.addCell(cell);
            }
        }


        PdfPCell cellB = new PdfPCell();
        cellB.setBorder(Rectangle.NO_BORDER);
        cellB.setPadding(5f);
        cellB.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellB.setVerticalAlignment(Element.ALIGN_MIDDLE);
        // The grid is added as an element of the cell, so its 100% width is measured against the
        // right half rather than the page.
        cellB.addElement(creatTable);
        // Second cell of the outer row, which completes the two-column row.
        table.addCell(cellB);
        return table;
    }

    public static PdfPTable advicetTable(String title,String doctorAdvice) throws Exception {
        // Title row, then body row; each pass builds its own font so the 12pt title and 15pt body
        // sizes stay separate.
        Object[] data = {title, doctorAdvice};
        PdfPTable table = new PdfPTable(1);
        table.setWidthPercentage(100f);
        for (int i = 0; i < data.length; i++) {
            PdfPCell cell = new PdfPCell();
            cell.setBackgroundColor(new BaseColor(16777215));
            Font font = setChineseFont();
            // The title cell is boxed on all sides; the body cell omits its top edge because the
            // title's bottom edge already draws it, and top-aligns with 10pt padding so long
            // advice starts at the upper left and extends the cell past its 80pt minimum.
            if (i == 0) {
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setMinimumHeight(25f);
                font.setSize(12);
                cell.setPaddingLeft(5f);
                cell.setBorderWidthTop(2f);
                cell.setBorderWidthLeft(2f);
                cell.setBorderWidthRight(2f);
                cell.setBorderWidthBottom(2f);
            } else if (i == 1) {
                cell.setHorizontalAlignment(Element.ALIGN_LEFT);
                cell.setVerticalAlignment(Element.ALIGN_TOP);
                cell.setMinimumHeight(80f);
                font.setSize(15);
                cell.setPadding(10f);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBorderWidthLeft(2f);
                cell.setBorderWidthRight(2f);
                cell.setBorderWidthBottom(2f);
            }
            // data[1] is the advice text; a null title or advice throws in StringUtil.getString.
            Paragraph paragraph = new Paragraph(StringUtil.getString(data[i]), font);
            cell.setPhrase(paragraph);
            //添加行间距
            table.setSpacingAfter(15f);
            table.addCell(cell);
        }



        return table;
    }


    /**
     * 建立signatureTable部分table
     */
    public static PdfPTable signatureTable(String doctorSign,String doctorSignDate,
                                           String auditdoctorSign,String auditdoctorSignDate
     ) throws Exception {
        // Row 0 holds the writing and reviewing doctor blocks, each with a line break before its
        // date; row 1 is a single disclaimer.
        Object[][] data = {
                {"书写医生签名："+doctorSign+"\n书写报告时间："+doctorSignDate,
                        "审核医生签名："+auditdoctorSign+"\n书写报告时间："+auditdoctorSignDate},
                {"本报告非医疗诊断报告,任何医疗行为请遵从医嘱"}};
        //设置列
        PdfPTable table = new PdfPTable(2);
        //设置表格的宽度
        table.setWidthPercentage(100f);
        // Row 0 supplies two cells and row 1 one cell with colspan 2, so each table row is filled
        // exactly.
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                //PdfPCell
                PdfPCell cell = new PdfPCell();
                cell.setBorder(Rectangle.NO_BORDER);
                // Row 0: the left cell draws top and left, the right cell top and right, so no
                // divider sits between the two signatures; the row takes the larger 50pt minimum.
                if (i == 0 && j == 0) {
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                    //设置单元格高度
                    cell.setMinimumHeight(40f);
                    cell.setBorderWidthTop(2f);
                    cell.setBorderWidthLeft(2f);
                }else if(i == 0 && j == 1){
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_BOTTOM);
                    //设置单元格高度
                    cell.setMinimumHeight(50f);
                    cell.setBorderWidthTop(2f);
                    cell.setBorderWidthRight(2f);
                }

                // The disclaimer closes the frame with left, right and bottom edges; colspan 2
                // lets this one entry fill the whole two-column row.
                if(i == 1 && j == 0) {
                    cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cell.setMinimumHeight(30f);
                    cell.setBorderWidthLeft(2f);
                    cell.setBorderWidthRight(2f);
                    cell.setBorderWidthBottom(2f);
                    cell.setRowspan(1);
                    cell.setColspan(2);
                }
                Paragraph paragraph = new Paragraph(StringUtil.getString(data[i][j]),setChineseFont());

                cell.setPhrase(paragraph);
                //添加行间距
                table.setSpacingAfter(15f);
                table.addCell(cell);
            }
        }
        return table;
    }






    /**
     * Same layout as analysisTable with a different set of seven measures and reference ranges,
     * but the left half is filled with images.
     */
    public static PdfPTable analysisTable1(List<String> imagePathList,
                                           String LPAxisR, String LPAxisC,
                                           String RPAxisR, String RPAxisC,
                                           String LBPLoadR, String LBPLoadC,
                                           String RBPLoadR, String RBPLoadC,
                                           String LMPMlRatioR, String LMPMlRatioC,
                                           String RMPMlRatioR, String RMPMlRatioC,
                                           String gaitlineRatioR, String gaitlineRatioC) throws Exception {
        Object[][] data = {
                {"项目", "参考范围", "结果", "结论"},
                {"左足轴线", "9-15", LPAxisR, LPAxisC},
                {"右足轴线", "9-15", RPAxisR, RPAxisC},
                {"左前足负荷", "60±3%", LBPLoadR, LBPLoadC},
                {"右前足负荷", "60±3%", RBPLoadR, RBPLoadC},
                {"左中足中线比值", "25±5%", LMPMlRatioR, LMPMlRatioC},
                {"右中足中线比值", "25±5%", RMPMlRatioR, RMPMlRatioC},
                {"步态线比值", "80-100%", gaitlineRatioR, gaitlineRatioC}};

        //设置列
        PdfPTable table = new PdfPTable(2);
        //设置表格宽度与行间距
        table.setWidthPercentage(100f);
        table.setSpacingAfter(15f);
        table.setWidths(new float[]{1f,1f});
        PdfPCell cellA = new PdfPCell(new Paragraph());
        cellA.setBorder(Rectangle.NO_BORDER);
        cellA.setPadding(5f);
        cellA.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellA.setVerticalAlignment(Element.ALIGN_MIDDLE);
        // Images are stacked in list order; an empty list leaves the cell blank, and a path iText
        // cannot read throws out of this method.
        for (int i = 0;i < imagePathList.size();i++){
            Image img = Image.getInstance(imagePathList.get(i));
            cellA.addElement(img);
        }
        // The image cell is added before the grid cell, so images sit on the left.
        table.addCell(cellA);
        PdfPTable creatTable = new PdfPTable(4);
        //设置表格的宽度
        creatTable.setWidthPercentage(100f);
        creatTable.setWidths(new float[]{2f,1.5f,1f,1f});
        for (int i = 0; i < data.length; i++) {
            for (int j = 0; j < data[i].length; j++) {
                //PdfPCell
                PdfPCell cell = new PdfPCell();
                //设置单元格高度
                cell.setMinimumHeight(25f);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setBackgroundColor(new BaseColor(16777215));
                cell.setPadding(5f);
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBorderWidthTop(2f);
                if (j == 0){
                    cell.setBorderWidthLeft(2f);
                }
                if (j == data[i].length - 1) {
                    cell.setBorderWidthRight(2f);
                }
                if (i == data.length - 1){
                    cell.setBorderWidthBottom(2f);
                }
                Paragraph paragraph = new Paragraph(StringUtil.getString(data[i][j]),setChineseFont());
                cell.setPhrase(paragraph);
                creatTable.addCell(cell);
            }
        }


        PdfPCell cellB = new PdfPCell();
        cellB.setBorder(Rectangle.NO_BORDER);
        cellB.setPadding(5f);
        cellB.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellB.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellB.addElement(creatTable);
        table.addCell(cellB);
        return table;
    }


    /**
     * The left third holds the images; the right two thirds hold two framed headings, spacers and
     * three rows of label/value pairs.
     */
    public static PdfPTable analysisTable2(List<String> imagePathList,String data1,String data2,String data3,String data4,
                                           String data5,String data6) throws Exception {
        // Each row is label, value, a null gap slot, label, value, matching the five columns built
        // by table().
        String[] datas1 ={"手术",data1,null,"足跟",data2};
        String[] datas2 = {"病变",data3,null,"疾病",data4};
        String[] datas3 = {"足弓高度",data5,null,"包裹",data6};

        PdfPTable table = new PdfPTable(2);
        //设置表格宽度与行间距
        table.setWidthPercentage(100f);
        table.setSpacingAfter(15f);
        table.setWidths(new float[]{1f,2f});
        PdfPCell cellA = new PdfPCell(new Paragraph());
        cellA.setBorder(Rectangle.NO_BORDER);
        cellA.setPadding(5f);
        cellA.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellA.setVerticalAlignment(Element.ALIGN_MIDDLE);
        for (int i = 0;i < imagePathList.size();i++){
            Image img = Image.getInstance(imagePathList.get(i));
            cellA.addElement(img);
        }
        table.addCell(cellA);

        PdfPTable creatTable = new PdfPTable(1);
        creatTable.setWidthPercentage(100);
        creatTable.setSpacingAfter(15f);
        // cell2 is one borderless 15pt spacer that is added twice, once after each heading.
        PdfPCell cell1 = initPdfPCell1("目的:疼痛管理 功能恢复 运动表现 其他需求");
        PdfPCell cell2 = initPdfPCell(15f);
        PdfPCell cell21 = initPdfPCell1("特殊需求：硬度（高中长） 贴膜 包裹");
        // Borderless holder whose elements are the three pair tables stacked vertically.
        PdfPCell cell3 = new PdfPCell();
        cell3.setBorder(Rectangle.NO_BORDER);

        List<PdfPTable> list = tableList(datas1,datas2,datas3);
        for (PdfPTable tablea : list){
            cell3.addElement(tablea);
        }

        // The order of addCell sets the vertical order: heading, spacer, heading, spacer, then the
        // pair tables.
        creatTable.addCell(cell1);
        creatTable.addCell(cell2);
        creatTable.addCell(cell21);
        creatTable.addCell(cell2);
        creatTable.addCell(cell3);

        PdfPCell cellB = new PdfPCell();
        cellB.setBorder(Rectangle.NO_BORDER);
        cellB.setPadding(5f);
        cellB.setHorizontalAlignment(Element.ALIGN_CENTER);
        cellB.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cellB.addElement(creatTable);
        table.addCell(cellB);
        return table;
    }


    /**
     * Borderless empty cell used as vertical spacing; a null Float fails when unboxed for
     * setMinimumHeight.
     */
    public static PdfPCell initPdfPCell(Float f){
        PdfPCell cell = new PdfPCell();
        cell.setMinimumHeight(f);
        cell.setBorder(Rectangle.NO_BORDER);
        // Empty phrase in the default font; no Chinese font is needed because there is no text.
        cell.setPhrase(new Paragraph(""));
        return cell;
    }

    /**
     * Boxed, centred heading cell at least 40pt high in the Chinese font; the text goes straight
     * to Paragraph.
     */
    public static PdfPCell initPdfPCell1(String data) throws Exception {
        PdfPCell cell = new PdfPCell();
        cell.setMinimumHeight(40f);
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorderWidth(2f);
        cell.setPadding(5f);
        Paragraph paragraph = new Paragraph(data,setChineseFont());
        cell.setPhrase(paragraph);
        return cell;
    }

    /**
     * Wraps three calls to table() in argument order, giving each 15pt of space after it so the
     * stacked rows do not touch.
     */
    public static List<PdfPTable> tableList(String[] data1,String[] data2, String[] data3) throws Exception {
        List<PdfPTable> list = new ArrayList<>();
        PdfPTable table1 = table(data1);
        table1.setSpacingAfter(15f);
        PdfPTable table2 = table(data2);
        table2.setSpacingAfter(15f);
        PdfPTable table3 = table(data3);
        table3.setSpacingAfter(15f);
        list.add(table1);
        list.add(table2);
        list.add(table3);
        return list;
    }

    /**
     * One row of five cells with widths 1:2:2:1:2: label, value, gap, label, value.
     */
    public static PdfPTable table(String [] data) throws Exception {
        PdfPTable table = new PdfPTable(5);
        table.setWidths(new float[]{1f,2f,2f,1f,2f});
        table.setWidthPercentage(100f);
        for(int i = 0;i < data.length;i++){
            PdfPCell cell = initPdfPCell2(data[i]);
            // Value cells drop their left edge, which the label cell to their left already draws,
            // so each pair shares one 2pt line.
            if (i == 1||i == 4){
                cell.setBorder(Rectangle.NO_BORDER);
                cell.setBorderWidthTop(2f);
                cell.setBorderWidthRight(2f);
                cell.setBorderWidthBottom(2f);
            }
            // The gap cell has no border at all, separating the two boxed pairs; with five entries
            // the row is exactly filled.
            if (i == 2){
                cell.setBorder(Rectangle.NO_BORDER);
            }
            table.addCell(cell);
        }
        return table;
    }
    /**
     * Boxed on all four sides at 2pt, left-aligned and at least 30pt high; table() trims sides
     * from this starting frame.
     */
    public static PdfPCell initPdfPCell2(String data) throws Exception {
        PdfPCell cell = new PdfPCell();
        cell.setMinimumHeight(30f);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setBorder(Rectangle.NO_BORDER);
        cell.setBorderWidthTop(2f);
        cell.setBorderWidthRight(2f);
        cell.setBorderWidthBottom(2f);
        cell.setBorderWidthLeft(2f);
        cell.setPadding(5f);
        Paragraph paragraph = new Paragraph(data,setChineseFont());
        cell.setPhrase(paragraph);
        return cell;
    }


    /**
     * Returns a 12pt font embedded with Identity-H encoding, so CJK glyphs render. On any
     * exception it logs and throws it on to the builder.
     */
    static public Font setChineseFont() throws Exception {
//设置中文字体
        BaseFont bfChinese;
        // Stays null only if an exception occurs, and that path rethrows, so callers never receive
        // null.
        Font fontChinese = null;
        try {
            // Needs the static context to be set. If it is null, the NullPointerException is
            // logged below and thrown on.
            String fontName  = context.getResources().getString(R.raw.simsun);
            // iText reads a ",<n>" suffix on a font collection file as the face index, so this
            // asks for face 1.
            fontName = fontName + ",1";
            bfChinese = BaseFont.createFont(fontName, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            // A new Font is created on each call, so callers may change its size without affecting
            // other cells.
            fontChinese = new Font(bfChinese);
            fontChinese.setSize(12);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"生成PDF中文字体包出现异常");
            throw e;
        }
        return fontChinese;
    }

    /**
     * 设置PDF的中文字体
     */
    public static Font getPdfChineseFont() throws Exception {
        // Uses iText's named CJK font STSongStd-Light with the UniGB-UCS2-H encoding, not
        // embedded, and does not touch the static context.
        BaseFont bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
        Font fontChinese = new Font(bfChinese, 12, Font.NORMAL);
        return fontChinese;
    }
}
