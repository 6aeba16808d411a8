/*
 * Builds a plantar-pressure report as a PDF with iText and writes it to a file path. printPdf
 * handles a static analysis result and printDynamicPdf a dynamic one. Each opens a Document on a
 * FileOutputStream, attaches a PdfBackground page event and loads one font from a raw resource. It
 * then appends tables in a fixed order: patient header, report title, general info, remark,
 * analysis heading, the analysis table (foot image beside a four-column value grid), advice and
 * signature. The builders read the Context held in a static field, so a PdfUtil must be
 * constructed before any export.
 */
package comp.warickmedia.plantar.pdfTest.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.analyze.dynamicAnalyze.DynamicAnalyzeResult;
import comp.warickmedia.plantar.analyze.dynamicAnalyze.constant.DynamicAnalysisConstant;
import comp.warickmedia.plantar.analyze.staticAnalyze.bean.StaticAnalyzeResult;
import comp.warickmedia.plantar.analyze.staticAnalyze.constant.StaticAnalysisConstant;
import comp.warickmedia.plantar.base.Point;
import comp.warickmedia.plantar.collection.utils.GLSurfacePick;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.doctorDB.been.DoctorInfo;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PdfUtil {
    /**
     * Static, so every instance shares one Context and each new PdfUtil replaces it for all
     * others. The table builders read it for resources and SharedPreferences.
     */
    static Context context;

    /**
     * Assigns the shared static field through the instance; whichever PdfUtil was created last
     * decides the Context used by every export.
     */
    public PdfUtil(Context context){
        this.context=context;
    }

    /**
     * 导出pdf
     * @param pdf_path pdf路径
     * @throws IOException
     * @throws DocumentException
     */
    public void printPdf(String pdf_path , PatientInfo patient , DoctorInfo doctor, StaticAnalyzeResult result, staticCollectData datas, Bitmap bitmap, String function)throws IOException, DocumentException {
        //创建文档
        Document document =new Document();
        //创建pdf文件
        File file =new File(pdf_path);
        // pdf_path must contain a directory part, because getParentFile returns null for a bare
        // file name. The mkdirs result is not checked; if the directory cannot be made, opening
        // the stream below fails with an IOException.
        if (!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        //创居io流
        FileOutputStream fileOutputStream =new FileOutputStream(pdf_path);

        // The stream is opened before the try, so a failure to open it leaves nothing to close.
        // Once it is open, the finally block closes it even if a table builder throws, but
        // document.close is reached only when every table was added.
        try {
            //writer搞到document和filestream
            PdfWriter writer =PdfWriter.getInstance(document,fileOutputStream );
            //创建writer事件监听器
            PdfBackground event = new PdfBackground();
            //将该事件加入到writer中
            writer.setPageEvent(event);
            //打开文件
            document.open();

            //设置中文字体
            String fontName = context.getResources().getString(R.raw.simsun);
            // iText reads a font name ending in ",n" as the nth font inside a TrueType collection,
            // so the ",1" suffix selects index 1 of the file named by the raw resource's string
            // value.
            fontName += ",1";
            // IDENTITY_H gives horizontal Unicode encoding and EMBEDDED writes the glyphs into the
            // PDF, so non-Latin labels render without fonts installed on the reader.
            BaseFont bfChinese = BaseFont.createFont(fontName, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            Font fontChinese = new Font(bfChinese);

            fontChinese.setSize(12);//设置字体大小
            // The same Font object is passed to every builder; its size is set just before each
            // builder is called, 12 for body tables and 18 for the two headings.
            PdfPTable logoTable = logoTable(patient , fontChinese);

            document.add(logoTable); //添加内容

            //标题
            fontChinese.setSize(18);
            PdfPTable titleTable = titleTable(fontChinese);
            document.add(titleTable);

            //一般信息表格
            fontChinese.setSize(12);
            PdfPTable userInfoTable = userInfoTable(patient , fontChinese);
            document.add(userInfoTable);
            //备注
            fontChinese.setSize(12);
            PdfPTable commentTable = commentTable(patient , fontChinese);
            document.add(commentTable);


            //分析结果标题
            fontChinese.setSize(18);
            PdfPTable analyzeTitleTable = analyzeTitleTable(fontChinese,function);
            document.add(analyzeTitleTable);
            //分析结果表格
            fontChinese.setSize(12);
            // The bitmap is passed through GLSurfacePick.replaceBitmapColor with black and white
            // as arguments before layout. analyzeTable then crops the result to at most 900 rows.
            Bitmap newBitmap = GLSurfacePick.replaceBitmapColor(bitmap,Color.BLACK, Color.WHITE);
            // Only this call differs from printDynamicPdf: the static result goes to analyzeTable,
            // whose reference ranges come from preferences.
            PdfPTable analyzeTable = analyzeTable(result,newBitmap, fontChinese);
            document.add(analyzeTable);
            //检查意见
            fontChinese.setSize(12);
            PdfPTable adviceTable = adviceTable(datas,fontChinese);
            document.add(adviceTable);
            //签名
            fontChinese.setSize(12);
            PdfPTable signatureTable = signatureTable(doctor,fontChinese);
            document.add(signatureTable);

            //关闭文档
            document.close();
        } finally {
            //关闭流
            fileOutputStream.close();
        }
    }

    /**
     * 导出pdf
     * @param pdf_path pdf路径
     * @throws IOException
     * @throws DocumentException
     */
    public void printDynamicPdf(String pdf_path , PatientInfo patient , DoctorInfo doctor, DynamicAnalyzeResult result, staticCollectData datas, Bitmap bitmap, String function)throws IOException, DocumentException {
        //创建文档
        Document document =new Document();
        //创建pdf文件
        File file =new File(pdf_path);
        if (!file.getParentFile().exists()){
            file.getParentFile().mkdirs();
        }
        //创居io流
        FileOutputStream fileOutputStream =new FileOutputStream(pdf_path);

        // Same stream and document handling as printPdf: the stream is closed in finally, while
        // the document is closed only after every table has been added.
        try {
            //writer搞到document和filestream
            PdfWriter writer =PdfWriter.getInstance(document,fileOutputStream );
            //创建writer事件监听器
            PdfBackground event = new PdfBackground();
            //将该事件加入到writer中
            writer.setPageEvent(event);
            //打开文件
            document.open();

            //设置中文字体
            String fontName = context.getResources().getString(R.raw.simsun);
            fontName += ",1";
            BaseFont bfChinese = BaseFont.createFont(fontName, BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            Font fontChinese = new Font(bfChinese);

            fontChinese.setSize(12);//设置字体大小
            PdfPTable logoTable = logoTable(patient , fontChinese);

            document.add(logoTable); //添加内容

            //标题
            fontChinese.setSize(18);
            PdfPTable titleTable = titleTable(fontChinese);
            document.add(titleTable);

            //一般信息表格
            fontChinese.setSize(12);
            PdfPTable userInfoTable = userInfoTable(patient , fontChinese);
            document.add(userInfoTable);
            //备注
            fontChinese.setSize(12);
            PdfPTable commentTable = commentTable(patient , fontChinese);
            document.add(commentTable);


            //分析结果标题
            fontChinese.setSize(18);
            PdfPTable analyzeTitleTable = analyzeTitleTable(fontChinese,function);
            document.add(analyzeTitleTable);
            //分析结果表格
            fontChinese.setSize(12);
            Bitmap newBitmap = GLSurfacePick.replaceBitmapColor(bitmap,Color.BLACK,Color.WHITE);
            // Uses the dynamic builder, whose reference ranges are fixed text and whose angle
            // conclusions are judged on unrounded values.
            PdfPTable analyzeTable = dynamicAalyzeTable(result,newBitmap, fontChinese);
            document.add(analyzeTable);
            //检查意见
            fontChinese.setSize(12);
            PdfPTable adviceTable = adviceTable(datas,fontChinese);
            document.add(adviceTable);
            //签名
            fontChinese.setSize(12);
            PdfPTable signatureTable = signatureTable(doctor,fontChinese);
            document.add(signatureTable);

            //关闭文档
            document.close();
        } finally {
            //关闭流
            fileOutputStream.close();
        }
    }


    /**
     * 签名表格
     * @param doctor
     * @param font
     * @return
     */
    @NonNull
    private PdfPTable signatureTable(DoctorInfo doctor, Font font) {
        // A one-column outer table holding a single cell with a 2-point black border, so that
        // border frames the whole borderless two-column signature block nested inside it.
        PdfPTable table=new PdfPTable(1);
        table.setWidthPercentage(100);

        PdfPCell tableCell = new PdfPCell();
        tableCell.setBorderWidth(2);
        tableCell.setBorderColor(BaseColor.BLACK);

        //表格
        PdfPTable signatureTable=new PdfPTable(2);

        // Cells fill the inner table row by row: cells 1 and 2 form the first row and cells 3 and
        // 4 the second, and cell 5 spans both columns as a third row. Both signer labels print
        // doctor.getUser_name(), so doctor must not be null.
        PdfPCell cell1= new PdfPCell();
        cell1.setBorder(PdfPCell.NO_BORDER);
        cell1.setHorizontalAlignment(Element.ALIGN_LEFT);//水平居左
        cell1.setVerticalAlignment(Element.ALIGN_BOTTOM);//垂直居下
        cell1.setPhrase(new Paragraph("书写医生:"+doctor.getUser_name()+"  签名：", font));
        signatureTable.addCell(cell1);

        PdfPCell cell2 = new PdfPCell();
        cell2.setBorder(PdfPCell.NO_BORDER);//单独对这个格子 去掉框线
        cell2.setHorizontalAlignment(Element.ALIGN_LEFT);//水平居左
        cell2.setVerticalAlignment(Element.ALIGN_BOTTOM);//垂直居下
        cell2.setPhrase(new Paragraph("审核医生:"+doctor.getUser_name()+"  签名：",font));
        signatureTable.addCell(cell2);

        PdfPCell cell3= new PdfPCell();
        cell3.setBorder(PdfPCell.NO_BORDER);
        cell3.setHorizontalAlignment(Element.ALIGN_LEFT);//水平居左
        cell3.setVerticalAlignment(Element.ALIGN_BOTTOM);//垂直居下
        cell3.setPhrase(new Paragraph("书写报告时间：", font));
        signatureTable.addCell(cell3);

        PdfPCell cell4 = new PdfPCell();
        cell4.setBorder(PdfPCell.NO_BORDER);//单独对这个格子 去掉框线
        cell4.setHorizontalAlignment(Element.ALIGN_LEFT);//水平居左
        cell4.setVerticalAlignment(Element.ALIGN_BOTTOM);//垂直居下
        cell4.setPhrase(new Paragraph("书写报告时间：",font));
        signatureTable.addCell(cell4);

        //单列声明
        PdfPCell cell5 = new PdfPCell();
        // The colspan of 2 is what gives this disclaimer a full row; with a colspan of 1 it would
        // take a single column and leave the row half filled.
        cell5.setBorder(PdfPCell.NO_BORDER);
        cell5.setHorizontalAlignment(Element.ALIGN_CENTER);//水平居中
        cell5.setVerticalAlignment(Element.ALIGN_BOTTOM);//垂直居下
        cell5.setRowspan(1);//占一行
        cell5.setColspan(2);//占两列
        cell5.setPhrase(new Paragraph("本报告非医疗诊断报告,任何医疗行为请遵从医嘱",font));
        signatureTable.addCell(cell5);

        // Nesting puts the inner table inside the bordered outer cell; the inner cells themselves
        // draw no lines.
        tableCell.addElement(signatureTable);
        table.addCell(tableCell);
        return table;
    }


    /**
     * 检查意见
     * @param datas
     * @param fontChinese
     * @return
     */
    @NonNull
    private PdfPTable adviceTable(staticCollectData datas, Font fontChinese) {
        // Two stacked rows in one full-width column: a fixed heading cell and a cell holding the
        // collection comment.
        PdfPTable table=new PdfPTable(1);
        table.setWidthPercentage(100);
        //检查意见标题
        PdfPCell cell= new PdfPCell();
        cell.setBackgroundColor(new BaseColor(0xFFFFFF));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);//水平居 左
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        cell.setMinimumHeight(25);//最小高度
        cell.setPaddingLeft(5);//左边距
        cell.setBorderWidth(2);
        Paragraph paragraph= new Paragraph(StringUtil.getString("检查意见（仅供临床医师参考）"),fontChinese);
        cell.setPhrase(paragraph);
        table.addCell(cell);

        //建议表格
        PdfPCell cell2 = new PdfPCell();
        cell.setBackgroundColor(new BaseColor(0xFFFFFF));
        cell2.setHorizontalAlignment(Element.ALIGN_LEFT);//水平居左
        cell2.setVerticalAlignment(Element.ALIGN_TOP);//垂直居上


        // The 80-point minimum keeps a visible writing box even when datas.getComment() is empty;
        // longer text makes the cell grow past it.
        cell2.setMinimumHeight(80);

        cell2.setPadding(10);//内边距
        cell2.setBorderWidth(2);
        cell2.setBorderColor(BaseColor.BLACK);
        // datas must not be null; its comment is passed to the Paragraph as it stands, without the
        // StringUtil.getString call the other cells use.
        cell2.setPhrase(new Paragraph(datas.getComment(),fontChinese));
        table.addCell(cell2);

        table.setSpacingAfter(12f);
        return table;
    }


    /**
     * 动态分析结果表格
     * @param result
     * @param bitmap
     * @param font
     * @return
     * @throws DocumentException
     * @throws IOException
     */
    private PdfPTable dynamicAalyzeTable(DynamicAnalyzeResult result, Bitmap bitmap, Font font) throws DocumentException, IOException {
        // All three point lists must be non-null, because each is iterated below.
        List<Point> bipedPoints = result.getBipedPoint();
        List<Point> rightFootPoints = result.getRightPoints();
        ArrayList<Point> leftFootPoints = result.getLeftPoint();
        float bipedSum=0;
        for(Point p:bipedPoints){
            bipedSum+=p.getF();
        }
        float leftSum=0;
        for(Point p:leftFootPoints){
            leftSum+=p.getF();
        }
        float rightSum=0;
        for(Point p:rightFootPoints){
            rightSum+=p.getF();
        }

        // The "0" pattern prints no fraction digits and uses DecimalFormat's default half-even
        // rounding, so an angle of 12.5 shows "12°" and 13.5 shows "14°".
        DecimalFormat dFormat=new DecimalFormat("0");
        //取值
        String Angle4LeftFoot = dFormat.format(result.getLeftAngleValue()) + "°";
        String Angle4RightFoot = dFormat.format(result.getRightAngleValue()) + "°";
        // The ratio is scaled to percent and rounded half-up before the threshold lookup, so it is
        // judged as shown. For example, 0.614 becomes 61.
        String Left60PercentConclusion = DynamicAnalysisConstant.checkConstant(context, "m60LeftPercent", Math.round(result.getPercentOfLeft60pc()*100.0));//前足
        String Right60PercentConclusion = DynamicAnalysisConstant.checkConstant(context, "m60RightPercent", Math.round(result.getPercentOfRight60pc()*100.0));
        // The angle checks get the raw angle values, unlike the percent checks, which get rounded
        // integers. An angle of 14.6 is judged as 14.6 even though it prints as "15°".
        String Angle4LeftFootConclusion = DynamicAnalysisConstant.checkConstant(context, "mLeftAngle", result.getLeftAngleValue());
        String Angle4RightFootConclusion = DynamicAnalysisConstant.checkConstant(context, "mRightAngle",result.getRightAngleValue());
        String LeftFootMidPercentConclusion = DynamicAnalysisConstant.checkConstant(context, "mLeftMidPercentage", Math.round(result.getLeftFootMidPercent()*100.0));
        String RightFootMidPercentConclusion =DynamicAnalysisConstant.checkConstant(context, "mRightMidPercentage", Math.round(result.getRightFootMidPercent()*100.0));
        String LeftGaitLineConclusion=DynamicAnalysisConstant.checkConstant(context, "mLeftGaitLine", Math.round(result.getLeftGaitLineRatio()*100.0));
        String RightGaitLineConclusion=DynamicAnalysisConstant.checkConstant(context, "mRightGaitLine", Math.round(result.getRightGaitLineRatio()*100.0));
        // Sixteen rows of four cells, a header row first. The length must stay a multiple of 4 to
        // fill dataTable's four columns. The displayed percent is rounded half-up, as in the static
        // table (a NaN shows 0), and judged as shown. The reference ranges here are fixed text, not
        // read from preferences.
        Object[] data = {
                "项目","参考范围","结果","结论",
                "左足轴线","9-15",Angle4LeftFoot,Angle4LeftFootConclusion,
                "右足轴线","9-15",Angle4RightFoot,Angle4RightFootConclusion,
                "左前足负荷","60±3%",Math.round(result.getPercentOfLeft60pc() * 100.0) + "%",Left60PercentConclusion,
                "右前足负荷","60±3%",Math.round(result.getPercentOfRight60pc() * 100.0) + "%",Right60PercentConclusion,
                "左足中线比值","25±5%",Math.round(result.getLeftFootMidPercent()*100.0) + "%",LeftFootMidPercentConclusion,
                "右足中线比值","25±5%",Math.round(result.getRightFootMidPercent()*100.0) + "%",RightFootMidPercentConclusion,
                "左足步态线比值","80-100%",Math.round(result.getLeftGaitLineRatio()*100.0)+ "%",LeftGaitLineConclusion,
                "右足步态线比值","80-100%",Math.round(result.getRightGaitLineRatio()*100.0)+ "%",RightGaitLineConclusion
        };

        //主表格列数
        PdfPTable table=new PdfPTable(2);
        // Two equal-width columns, so the foot image and the value grid each take half of the page
        // width.
        table.setWidthPercentage(100);
        table.setWidths(new float[]{1, 1});
        //第一列图片单元格
        PdfPCell PixelPcell =  new PdfPCell();
        PixelPcell.setBorder(PdfPCell.BOX);
        PixelPcell.setBorderColor(BaseColor.BLACK);
        PixelPcell.setBackgroundColor(BaseColor.WHITE);
        PixelPcell.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        // Crops the image to at most its top 900 rows; shorter bitmaps are used as they are.
        Bitmap newBmp=cutPlantarBitmap(bitmap);
        ByteArrayOutputStream outputStream1 = new ByteArrayOutputStream();
        // The bitmap is re-encoded as JPEG at quality 100 into memory, and those bytes are what
        // Image.getInstance parses for iText.
        newBmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream1);
        Image img1 = Image.getInstance(outputStream1.toByteArray());

        PixelPcell.addElement(img1);
        table.addCell(PixelPcell);


        //第二列分析数值表格
        //添加元素的表格
        PdfPTable dataTable=new PdfPTable(4);
        dataTable.setWidthPercentage(100);
        dataTable.setWidths(new float[]{1.5f,1.2f,1.8f,1.5f});
        //添加表格内的数据
        for(int i=0;i<data.length;i++){
            // Each data entry becomes one cell with the same 25-point minimum height, 2-point
            // black border and centred text; the header row is styled like the values.
            PdfPCell pdfPCell1= new PdfPCell();
            pdfPCell1.setMinimumHeight(25);//设置最小单元格高度
            pdfPCell1.setHorizontalAlignment(Element.ALIGN_CENTER);//水平居中
            pdfPCell1.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
            pdfPCell1.setBackgroundColor(new BaseColor(0xFFFFFF));
            pdfPCell1.setBorderColor(BaseColor.BLACK);
            pdfPCell1.setPadding(5);//内边距
            pdfPCell1.setBorderWidth(2);
            Paragraph paragraph= new Paragraph(StringUtil.getString(data[i]),font);
            pdfPCell1.setPhrase(paragraph);
            dataTable.addCell(pdfPCell1);
        }

        // The grid sits in a borderless cell, so only the grid's own cell borders show in the
        // right half.
        PdfPCell PDFdataCell=new PdfPCell();
        PDFdataCell.setBorder(PdfPCell.NO_BORDER);
        PDFdataCell.setHorizontalAlignment(Element.ALIGN_CENTER);//水平居中
        PDFdataCell.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        PDFdataCell.addElement(dataTable);
        //将数值表格加入到主表格
        table.setSpacingAfter(12f);
        table.addCell(PDFdataCell);


        //关闭流
        outputStream1.close();
        return table;
    }

    /**
     * 结果标题表格
     * @param font
     * @param function
     * @return
     */
    @NonNull
    private PdfPTable analyzeTitleTable(Font font, String function) {
        // The heading text is the caller's function string. Like the report title it uses a
        // 40-point minimum height, and it leaves 12 points before the analysis table.
        PdfPTable titleAnalyzeTable=new PdfPTable(1);
        titleAnalyzeTable.setWidthPercentage(100);
        //标题数据
        PdfPCell analyzeTitleCell = new PdfPCell();
        analyzeTitleCell.setMinimumHeight(40);//设置最小单元格高度
        analyzeTitleCell.setHorizontalAlignment(Element.ALIGN_CENTER);//水平居中
        analyzeTitleCell.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        //单独对这个格子 设置边框粗细
        analyzeTitleCell.setBorderWidth(2);
        analyzeTitleCell.setPadding(5);//内边距
        //单独添加文字
        Paragraph paragraph= new Paragraph(function,font);
        // Used at size 18, because both export methods set the font size just before calling this
        // builder.
        analyzeTitleCell.setPhrase(paragraph);
        titleAnalyzeTable.setSpacingAfter(12f);
        titleAnalyzeTable.addCell(analyzeTitleCell);
        return titleAnalyzeTable;
    }

    /**
     * 备注表格
     * @param patient
     * @param fontChinese
     * @return
     * @throws DocumentException
     */
    @NonNull
    private PdfPTable commentTable(PatientInfo patient, Font fontChinese) throws DocumentException {
        //备注
        float[] floats3={0.8f,4};
        // Column widths 0.8:4 give the label 0.8/4.8, about 17% of the row, and the remark text
        // the rest.
        PdfPTable table=new PdfPTable(floats3.length);
        table.setWidthPercentage(100);
        table.setWidths(floats3);
        //标题单列
        PdfPCell pdfPCell1= new PdfPCell();
        pdfPCell1.setHorizontalAlignment(Element.ALIGN_CENTER);//水平居中
        pdfPCell1.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        pdfPCell1.setMinimumHeight(25);//最小高度
        pdfPCell1.setBorderWidth(2);
        Paragraph pg = new Paragraph("备注: ",fontChinese);
        pdfPCell1.setPhrase(pg);

        table.addCell(pdfPCell1);
        //数据
        PdfPCell pdfPCell2 = new PdfPCell();
        pdfPCell2.setHorizontalAlignment(Element.ALIGN_LEFT);//水平居左
        pdfPCell2.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        pdfPCell2.setMinimumHeight(25);//最小高度
        pdfPCell2.setBorderWidth(2);
        // The leading space is joined by string concatenation, so a null comment becomes the text
        // " null" before StringUtil.getString sees it.
        Paragraph pg1 = new Paragraph(StringUtil.getString(" " + patient.getComment()),fontChinese);
        pdfPCell2.setPhrase(pg1);

        table.addCell(pdfPCell2);
        table.setSpacingAfter(12f);
        return table;
    }

    /**
     * 一般信息表格：性别、生日、身高、BMI、体重、鞋码
     * @return
     */
    @NonNull
    private PdfPTable userInfoTable(PatientInfo patient, Font font) {
        //计算bmi
        DecimalFormat df = new DecimalFormat("0.00");
        // BMI is weight divided by the square of height in metres, with height given in
        // centimetres. For weight 70 and height 175: 1.75 × 1.75 = 3.0625, 70 / 3.0625 = 22.857,
        // printed "22.86". A zero height divides in float and gives infinity or NaN rather than an
        // exception.
        float bmi = patient.getWeight() / ((patient.getHeight()/100f) * (patient.getHeight()/100f));
        Object[] data = {
                "性别",patient.getSex(),"生日",patient.getDate(),
                "身高",df.format(patient.getHeight())+"cm","BMI",df.format(bmi),
                "体重",patient.getWeight()+"kg","鞋码",patient.getSize()
        };

        // The 12 entries give 6 columns, so the table has two rows, each holding three label/value
        // pairs side by side.
        int cols = data.length/2;

        // No widths are set, so all six columns are equal and each label is as wide as its value.
        PdfPTable table = new PdfPTable(cols);
        table.setWidthPercentage(100);//设置表格宽度为%100
        for(int i=0;i<data.length;i++) {


            PdfPCell cell= new PdfPCell();
            cell.setMinimumHeight(25);//设置最小单元格高度
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);//水平居中
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
            cell.setBorderColor(BaseColor.BLACK);
            cell.setPadding(5);//内边距
            cell.setBorderWidth(2);




            Paragraph paragraph= new Paragraph(StringUtil.getString(data[i]),font);

            cell.setPhrase(paragraph);
            table.addCell(cell);

        }
        return table;
    }
    /**
     * 报告标题表格
     * @return
     */
    @NonNull
    private PdfPTable titleTable(Font font) {

        // A single full-width cell holding the fixed report title, with 12 points of space before
        // the next table.
        PdfPTable titleTable=new PdfPTable(1);
        titleTable.setWidthPercentage(100);
        //标题数据
        PdfPCell titleCell = new PdfPCell();
        titleCell.setMinimumHeight(40);//设置最小单元格高度
        titleCell.setHorizontalAlignment(Element.ALIGN_CENTER);//水平居中
        titleCell.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        //单独对这个格子 设置边框粗细
        titleCell.setBorderWidth(2);
        //单独添加文字
        Paragraph paragraph= new Paragraph("足底压力分析报告",font);
        // The caller sets the font to size 18 before this builder runs, so the title prints larger
        // than the body tables.
        titleCell.setPhrase(paragraph);
        titleTable.setSpacingAfter(12f);
        titleTable.addCell(titleCell);

        return titleTable;
    }



    /**
     * 四舍五入
     *
     * @param value 需要四舍五入的数字
     * @return 四舍五入后的结果
     */
    private int round(double value) {
        // Going through Double.toString makes the rounding work on the shortest decimal text of
        // the double rather than its binary value. NaN and infinity have no BigDecimal form, so
        // the constructor throws NumberFormatException for them.
        BigDecimal bd = new BigDecimal(Double.toString(value));
        // Dividing by ONE at scale 0 with ROUND_HALF_UP rounds halves away from zero: 12.5 gives
        // 13 and -12.5 gives -13, where Math.round(-12.5) would give -12.
        return (int) bd.divide(BigDecimal.ONE, 0, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * This is the static-analysis table. Like the dynamic one, its values are rounded half-up;
     * unlike it, its reference ranges come from SharedPreferences.
     */
    private PdfPTable analyzeTable(StaticAnalyzeResult result, Bitmap bitmap,  Font font) throws DocumentException, IOException {

        // Every array and list here must be non-null, because each is iterated.
        Point[] leftFootPoints = result.getLeftFootPoints();
        List<Point> bipedPoints = result.getBipedPoints();
        Point[] rightFootPoints = result.getRightFootPoints();
        float bipedSum=0;
        for(Point p:bipedPoints){
            bipedSum+=p.getF();
        }
        float leftSum=0;
        for(Point p:leftFootPoints){
            leftSum+=p.getF();
        }
        float rightSum=0;
        for(Point p:rightFootPoints){
            rightSum+=p.getF();
        }
        int leftAngle=round(result.getAngleValueOfLeftFoot());
        int rightAngle=round(result.getAngleValueOfRightFoot());
        // The left and right percentages are each foot's share of the summed force over all biped
        // points. For example, leftSum 300 and bipedSum 600 give 50. If bipedSum is 0 the float
        // quotient is NaN or infinity, and round throws NumberFormatException.
        int leftPercent=round(leftSum/bipedSum*100);
        int rightPercent=round(rightSum/bipedSum*100);
        // Every value that gets a conclusion is rounded here first, so each verdict matches the
        // integer printed in the table.
        int left60Percent=round(result.getPercentOfLeft60pc()*100.0);
        int right60Percent=round(result.getPercentOfRight60pc()*100.0);
        int leftMidPercent=round(result.getLeftFootMidPercent()*100.0);
        int rightMidPercent=round(result.getRightFootMidPercent()*100.0);

        // Applied to values that are already rounded integers, so the "0" pattern only turns them
        // into text, except for the offset components, which it rounds half-even.
        DecimalFormat dFormat=new DecimalFormat("0");
        //取值
        String Angle4LeftFoot = dFormat.format(leftAngle) + "°";
        String Angle4RightFoot = dFormat.format(rightAngle) + "°";
        String Percent4Left = dFormat.format(leftPercent) + "%";
        String Percent4Right =dFormat.format(rightPercent) + "%";
        String Percent4Left60 =dFormat.format(left60Percent) + "%";
        String Percent4Right60 =dFormat.format(right60Percent) + "%";
        String leftFootMidPercent =dFormat.format(leftMidPercent) + "%";
        String rightFootMidPercent =dFormat.format(rightMidPercent) + "%";
        // getOffset() must hold at least three values: X, Y and the total, in that order.
        String Offset ="偏移量： X:"+dFormat.format(result.getOffset()[0])+" "+"Y:"+dFormat.format(result.getOffset()[1])+" "+"总偏移量："+dFormat.format(result.getOffset()[2]);
        // Each checkConstant call receives the rounded integer, so a left angle of 14.5 is judged
        // as 15.
        String LeftAngleConclusion =StaticAnalysisConstant.checkConstant(context, "mLeftAngle", leftAngle);
        String RightAngleConclusion=StaticAnalysisConstant.checkConstant(context, "mRightAngle", rightAngle);
        String LeftPercentConclusion=StaticAnalysisConstant.checkConstant(context, "mLeftPercent", leftPercent);
        String RightPercentConclusion=StaticAnalysisConstant.checkConstant(context, "mRightPercent", rightPercent);
        String Left60PercentConclusion=StaticAnalysisConstant.checkConstant(context, "m60LeftPercent", left60Percent);
        String Right60PercentConclusion=StaticAnalysisConstant.checkConstant(context, "m60RightPercent", right60Percent);
        String LeftMidLineRatioConclusion =StaticAnalysisConstant.checkConstant(context, "mLeftMidLineRatio", leftMidPercent);
        String RightMidLineRatioConclusion=StaticAnalysisConstant.checkConstant(context, "mRightMidLineRatio",rightMidPercent);

        // Reference ranges are read from the private "data" preferences file. A missing key reads
        // as 0, so an unset range prints "0-0" or "0±0%".
        SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        // The two angle ranges are printed as min-max, while every percent range below is
        // rewritten as midpoint±half-width.
        String leftAngleReferenceRange =sp.getInt("mMinStLeftAngle", 0)+ "-" +sp.getInt("mMaxStLeftAngle", 0);
        String rightAngleReferenceRange =sp.getInt("mMinStRightAngle", 0)+ "-" +sp.getInt("mMaxStRightAngle", 0);
        int min =sp.getInt("mMinStLeftPercent",0);
        int max =sp.getInt("mMaxStLeftPercent",0);
        // Both the midpoint and the half-width use integer division and drop any remainder. For
        // min 45 and max 55 the text is "50±5%"; for min 45 and max 56 it is still "50±5%" (101/2
        // = 50, 11/2 = 5).
        int index =(min + max )/2;
        String leftPercentReferenceRange = index + "±" + ((max - min)/ 2) + "%";
        min =sp.getInt("mMinStRightPercent",0);
        max =sp.getInt("mMaxStRightPercent",0);
        index = (min + max )/2;
        String rightPercentReferenceRange = index + "±" + ((max - min)/ 2) + "%";
        min =sp.getInt("mMinSt60LeftPercent",0);
        max =sp.getInt("mMaxSt60LeftPercent",0);
        index = (min + max )/2;

        String Percent4Left60ReferenceRange = index + "±" + ((max - min)/ 2) + "%";
        min =sp.getInt("mMinSt60RightPercent",0);
        max =sp.getInt("mMaxSt60RightPercent",0);
        index = (min + max )/2;
        String Percent4Right60ReferenceRange =index + "±" + ((max - min)/ 2) + "%";
        min =sp.getInt("mMinStLeftMidLineRatio",0);
        max =sp.getInt("mMaxStLeftMidLineRatio",0);
        index = (min + max )/2;
        String leftFootMidPercentReferenceRange = index + "±" + ((max - min)/ 2) + "%";
        min =sp.getInt("mMinStRightMidLineRatio",0);
        max =sp.getInt("mMaxStRightMidLineRatio",0);
        index = (min + max )/2;
        String rightFootMidPercentReferenceRange = index + "±" + ((max - min)/ 2) + "%";
        // Ten rows of four cells, 40 entries including the header. The offset row's verdict tests
        // the raw total offset for exact equality with 0, not its formatted text.
        Object[] data = {
                "项目","参考范围","结果","结论",
                "左足轴线",leftAngleReferenceRange,Angle4LeftFoot,LeftAngleConclusion,
                "右足轴线",rightAngleReferenceRange,Angle4RightFoot,RightAngleConclusion,
                "左足负荷",leftPercentReferenceRange,Percent4Left,LeftPercentConclusion,
                "右足负荷",rightPercentReferenceRange,Percent4Right,RightPercentConclusion,
                "左前足负荷",Percent4Left60ReferenceRange,Percent4Left60,Left60PercentConclusion,
                "右前足负荷",Percent4Right60ReferenceRange,Percent4Right60,Right60PercentConclusion,
                "左中足中线比值",leftFootMidPercentReferenceRange, leftFootMidPercent,LeftMidLineRatioConclusion,
                "右中足中线比值",rightFootMidPercentReferenceRange, rightFootMidPercent,RightMidLineRatioConclusion,
                "中线偏移","~",Offset,  (result.getOffset()[2]==0)?"■ 无偏移":"▲ 有偏移"
        };

        //主表格列数
        PdfPTable table=new PdfPTable(2);
        // Same two-equal-column layout as the dynamic table: the image on the left and the value
        // grid on the right.
        table.setWidthPercentage(100);
        table.setWidths(new float[]{1, 1});
        //第一列图片单元格
        PdfPCell PixelPcell =  new PdfPCell();
        // The image cell's border is 1 point, thinner than the 2-point borders of the grid cells
        // beside it.
        PixelPcell.setBorderWidth(1);
        PixelPcell.setBorder(PdfPCell.BOX);
        PixelPcell.setBackgroundColor(BaseColor.WHITE);
        PixelPcell.setHorizontalAlignment(Element.ALIGN_CENTER);//水平居中
        PixelPcell.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中



        //加入图片
        Bitmap newBmp=cutPlantarBitmap(bitmap);

        // The image is compressed to JPEG bytes at quality 100 for iText. The bitmap is passed in
        // by printPdf after its black-to-white replacement.
        ByteArrayOutputStream outputStream1 = new ByteArrayOutputStream();
        newBmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream1);


        Image img1 = Image.getInstance(outputStream1.toByteArray());

        PixelPcell.addElement(img1);
        table.addCell(PixelPcell);


        //第二列分析数值表格
        //添加元素的表格
        PdfPTable dataTable=new PdfPTable(4);
        // Same 1.5:1.2:1.8:1.5 column split as the dynamic grid, so the two report kinds line up
        // the same way.
        dataTable.setWidthPercentage(100);
        dataTable.setWidths(new float[]{1.5f,1.2f,1.8f,1.5f});
        //添加表格内的数据
        for(int i=0;i<data.length;i++){
            // One cell per entry in row-major order. Adding or removing a row means changing data
            // by exactly four entries, or the last row is left partly filled.
            PdfPCell pdfPCell1= new PdfPCell();
            pdfPCell1.setMinimumHeight(25);//设置最小单元格高度
            pdfPCell1.setHorizontalAlignment(Element.ALIGN_CENTER);//水平居中
            pdfPCell1.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
            pdfPCell1.setBackgroundColor(new BaseColor(0xFFFFFF));
            pdfPCell1.setBorderColor(BaseColor.BLACK);
            pdfPCell1.setPadding(5);//内边距
            pdfPCell1.setBorderWidth(2);
            Paragraph paragraph= new Paragraph(StringUtil.getString(data[i]),font);
            pdfPCell1.setPhrase(paragraph);
            dataTable.addCell(pdfPCell1);
        }

        // The grid goes into a borderless wrapper cell so only its own cell borders are drawn.
        PdfPCell PDFdataCell=new PdfPCell();
        PDFdataCell.setBorder(PdfPCell.NO_BORDER);
        PDFdataCell.setHorizontalAlignment(Element.ALIGN_CENTER);//水平居中
        PDFdataCell.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        PDFdataCell.addElement(dataTable);
        //将数值表格加入到主表格
        table.setSpacingAfter(12f);
        table.addCell(PDFdataCell);


        //关闭流
        outputStream1.close();
        return table;
    }



    /**
     * Builds the header strip: a 40×40 user icon followed by cells with the patient's name,
     * address and phone. The widths 0.65:1.2:3:2 total 6.85, so the icon cell gets about 9.5% of
     * the row.
     */
    private PdfPTable logoTable(PatientInfo patient, Font font) throws DocumentException, IOException {
        //图标、姓名、地址、电话一排
        float[] floats0={0.65f,1.2f,3f,2f};
        // The column count comes from the widths array, so adding a width adds a column and needs
        // a matching fourth-plus cell below.
        PdfPTable table0=new PdfPTable(floats0.length);
        table0.setWidthPercentage(100);//设置表格宽度为%100
        table0.setWidths(floats0);

        //第一个图片单元格
        PdfPCell pdfPCell0= new PdfPCell();
        pdfPCell0.setHorizontalAlignment(Element.ALIGN_CENTER);//水平居中
        pdfPCell0.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        pdfPCell0.setPadding(5);//内边距
        //无边框
        pdfPCell0.setBorder(PdfPCell.NO_BORDER);
        //对四个边框设置粗细
        pdfPCell0.setBorderWidthTop(2);
        // In iText, giving a side a positive width switches that side back on after NO_BORDER.
        // Each cell therefore draws only the sides given a width here.
        pdfPCell0.setBorderWidthLeft(2);
        pdfPCell0.setBorderWidthRight(2);
        pdfPCell0.setBorderWidthBottom(2);

        // 把用户图标添加到文件
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The icon is decoded from a drawable resource and re-encoded as JPEG, and JPEG keeps no
        // transparency.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.user);
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        //把图片转移
        Image img = Image.getInstance(outputStream.toByteArray());

        // Height and width are both forced to 40 points, so a source that is not square is
        // stretched rather than scaled proportionally.
        img.scaleAbsoluteHeight(40f);
        img.scaleAbsoluteWidth(40f);

        pdfPCell0.addElement(img);

        //第2个格子，写名字
        PdfPCell pdfPCell1= new PdfPCell();
        pdfPCell1.setHorizontalAlignment(Element.ALIGN_LEFT);//水平居左
        pdfPCell1.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        pdfPCell1.setPadding(5);//内边距
        pdfPCell1.setBorder(PdfPCell.NO_BORDER);
        // The name cell has no left side because the icon cell's right side already draws the line
        // between them.
        pdfPCell1.setBorderWidthTop(2);
        pdfPCell1.setBorderWidthRight(2);
        pdfPCell1.setBorderWidthBottom(2);

        Paragraph pg = new Paragraph(StringUtil.getString("姓名："+patient.getName()),font);
        pdfPCell1.setPhrase(pg);

        //第3个格子，写地址位置
        PdfPCell pdfPCell2= new PdfPCell();
        pdfPCell2.setHorizontalAlignment(Element.ALIGN_LEFT);//水平居左
        pdfPCell2.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        pdfPCell2.setPadding(5);//内边距
        pdfPCell2.setBorder(PdfPCell.NO_BORDER);
        // The address cell draws only top and bottom; its left and right lines come from the name
        // cell's right side and the phone cell's left side.
        pdfPCell2.setBorderWidthTop(2);
        pdfPCell2.setBorderWidthBottom(2);
        Paragraph pg2 = new Paragraph(StringUtil.getString("地址："+patient.getAddress()),font);
        pdfPCell2.setPhrase(pg2);

        //第4个格子，写联系电话
        PdfPCell pdfPCell3= new PdfPCell();
        pdfPCell3.setHorizontalAlignment(Element.ALIGN_LEFT);//水平居左
        pdfPCell3.setVerticalAlignment(Element.ALIGN_MIDDLE);//垂直居中
        pdfPCell3.setPadding(5);//内边距
        pdfPCell3.setBorder(PdfPCell.NO_BORDER);
        pdfPCell3.setBorderWidthTop(2);
        pdfPCell3.setBorderWidthLeft(2);
        pdfPCell3.setBorderWidthRight(2);
        pdfPCell3.setBorderWidthBottom(2);
        Paragraph pg3 = new Paragraph(StringUtil.getString("联系电话："+patient.getPhone()),font);
        pdfPCell3.setPhrase(pg3);

        //把四个单元格加入表格
        table0.addCell(pdfPCell0);
        // Cells are added in the order they appear left to right, one per column, so the strip is
        // exactly one row.
        table0.addCell(pdfPCell1);
        table0.addCell(pdfPCell2);
        table0.addCell(pdfPCell3);

        table0.setSpacingAfter(12f);

        // The bytes were already copied into the Image by toByteArray, so closing the stream here
        // changes nothing in the PDF.
        outputStream.close();
        return table0;
    }


    /**
     * 切割Bitmap
     * @param bitmap
     * @return Bitmap
     */
    private Bitmap cutPlantarBitmap(Bitmap bitmap){
        // The input bitmap must not be null, because its height is read immediately.
        Bitmap newBmp=null;
        //裁减边缘
        if(bitmap.getHeight()>900){
            // Keeps the full width and the top 900 rows: a 1200-pixel-tall bitmap becomes rows
            // 0–899 and its bottom 300 rows are dropped.
            newBmp=Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),900);
        }else{
            // At 900 rows or fewer the same Bitmap object is returned, so the caller gets its
            // input back rather than a copy.
            newBmp=bitmap;
        }
        return  newBmp;
    }
}
