/*
 * Shows a patient's report PDF from the temporary folder and offers four actions on it: copy it to
 * a chosen directory, share the PDF, share a cropped JPEG snapshot of the viewer, or close. The
 * constructor derives the file name once, and every button handler reuses it to find the same
 * temporary PDF and JPEG paths. The PDF must already exist at PdfUtils.TMP_PATH + name + ".pdf",
 * because the dialog only reads it. The JPEG share first adjusts the viewer, waits briefly on a
 * background thread, and then captures the view on the UI thread, so the capture reflects the
 * adjusted layout.
 */
package comp.warickmedia.plantar.analyze.staticAnalyze.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.github.angads25.filepicker.model.DialogConfigs;
import com.github.angads25.filepicker.model.DialogProperties;
import com.github.angads25.filepicker.view.FilePickerDialog;
import com.github.barteksc.pdfviewer.PDFView;

import comp.warickmedia.plantar.R;
import comp.warickmedia.plantar.analyze.DataUtil;
import comp.warickmedia.plantar.base.util.toasty.Toasty;
import comp.warickmedia.plantar.db.collectDB.staticCollectDB.bean.staticCollectData;
import comp.warickmedia.plantar.db.patientDB.bean.PatientInfo;
import comp.warickmedia.plantar.pdfTest.util.PdfUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PdfDialog extends Dialog {
    private final Context mContext;
    public PdfDialog(Context context, final PatientInfo patient, final staticCollectData datas) {
        super(context, R.style.pdfDialog);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_pdf,null);
        setContentView(view);
        setCancelable(true);
        // The files take the last path segment of the patient name, as the report was written
        // under, so they stay in their folders.
        final String name = new File(patient.getName()).getName();
        // Only read here. A missing file leaves the viewer empty and makes the save and share
        // actions fail or send nothing useful.
        String pdf_address = PdfUtils.TMP_PATH + name + ".pdf";
        final PDFView pdfView = view.findViewById(R.id.pdfView);
        // Loading starts while the dialog is being built. The same pdfView is later drawn into a
        // bitmap for the JPEG share.
        pdfView.fromUri(Uri.fromFile(new File(pdf_address))).enableAnnotationRendering
                (true).spacing(10).load();

        view.findViewById(R.id.btn_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogProperties properties = new DialogProperties();
                // Directory mode, so the picker returns the chosen folder paths rather than files.
                properties.selection_type = DialogConfigs.DIR_SELECT;
                final FilePickerDialog mDialog = new FilePickerDialog(mContext, properties);
                mDialog.setTitle("选择保存目录");
                mDialog.setDialogSelectionListener(new DialogSelectionListener() {
                    @Override
                    public void onSelectedFilePaths(String[] files) {
                        ArrayList<String> paths = new ArrayList<>();
                        for (String file : files) {
                            paths.add(file);
                        }
                        // An empty selection shows a hint and reopens the picker instead of saving
                        // anything.
                        if (paths.size() == 0) {
                            Toasty.info(mContext,"请选择保存目录").show();
                            mDialog.show();
                        } else {
                            String tmpAddress = PdfUtils.TMP_PATH+ name + ".pdf";
                            // Only the first selected directory is used. For example, folder
                            // "/sdcard/Reports", name "p1" and ID 7 give
                            // "/sdcard/Reports/p1_7.pdf".
                            String pdfAddress = paths.get(0) + File.separator +name+"_"+datas.getID()+".pdf";
                            // CopySdcardFile returns 0 on success and -1 on any exception, and the
                            // toast reports which one happened.
                            if (CopySdcardFile(tmpAddress,pdfAddress) == 0)
                                Toasty.info(mContext,"保存到："+pdfAddress).show();
                            else
                                Toasty.info(mContext,"保存失败,请重新尝试").show();
                        }
                    }
                });
                mDialog.show();

            }
        });
        view.findViewById(R.id.btn_share_pdf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the temporary PDF itself, not any copy saved through the picker.
                shareMemo(mContext, PdfUtils.TMP_PATH + name + ".pdf");
            }
        });
        view.findViewById(R.id.btn_share_jpg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Annotations are turned off and the page is fit to width at default zoom, so the
                // snapshot shows the page across the full view width.
                pdfView.enableAnnotationRendering(false);
                pdfView.fitToWidth();
                pdfView.resetZoom();
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The pause on this background thread gives the viewer time to redraw
                            // with the new settings before the capture. If the thread is
                            // interrupted, the error is logged and the capture goes ahead anyway.
                            sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final String jpg_address = PdfUtils.TMP_PATH + name + ".jpg";
                        // The view is drawn on the UI thread, which also renders it.
                        pdfView.post(new Runnable() {
                            @Override
                            public void run() {
                                // On failure nothing is shared and the user gets no message.
                                if (PdfDialog.convertPDFViewToJPEG(pdfView, new File(jpg_address))) {
                                    // Called again here because the file now holds the finished
                                    // image.
                                    DataUtil.upDateToMediaStore(getContext(), jpg_address);
                                    shareMemo(mContext, jpg_address);
                                }
                            }
                        });
                    }
                }.start();
            }
        });

        view.findViewById(R.id.btn_Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PdfDialog.this.dismiss();

            }
        });
    }
    /**
     * Draws the view as it appears on screen, trims white margins and writes the result as a JPEG
     * at quality 100. The view must already be laid out with a nonzero width and height, or
     * createBitmap throws and false is returned.
     */
    public static boolean convertPDFViewToJPEG(PDFView pdfView, File jpgFile) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(jpgFile);

            // Runs right after the file is opened, before any image bytes are written.
            DataUtil.upDateToMediaStore(pdfView.getContext(), jpgFile.getAbsolutePath());

            Bitmap returnedBitmap = Bitmap.createBitmap(pdfView.getWidth(), pdfView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(returnedBitmap);
            pdfView.draw(canvas);

            int mBitmapHeight = returnedBitmap.getHeight();//获取报告的实际高度(包含空白部分)
            int cutEdgeTopLittleBitmapHeight = 0;
// 沿第一列从上往下遍历像素,遇到第一个非白色像素就将该行作为上边界
            for (int i = 0; i < mBitmapHeight; i++) {
                int color = returnedBitmap.getPixel(0, i);
                if (color != Color.WHITE) {
                    cutEdgeTopLittleBitmapHeight = i;
                    break;
                }
            }
            int cutEdgeBottomLittleBitmapHeight = mBitmapHeight - 1;
// 沿第一列从下往上遍历像素,遇到第一个非白色像素就将该行作为下边界
            for (int i = cutEdgeBottomLittleBitmapHeight; i > 0; i--) {
                int color = returnedBitmap.getPixel(0,i);
                if (color != Color.WHITE) {
                    cutEdgeBottomLittleBitmapHeight = i;
                    break;
                }
            }
//裁剪后的截图高度
            int cutLittleBitmapHeight = mBitmapHeight - cutEdgeTopLittleBitmapHeight - (mBitmapHeight - cutEdgeBottomLittleBitmapHeight);



            int mBitmapWidth = returnedBitmap.getWidth();//获取报告的实际宽度(包含空白部分)
            int cutEdgeLeftLittleBitmapWidth = 0;
// 沿第一行从左往右遍历像素,遇到第一个非白色像素就将该列作为左边界
            for (int i = 0; i < mBitmapWidth; i++) {
                int color = returnedBitmap.getPixel(i,0);
                if (color != Color.WHITE) {
                    cutEdgeLeftLittleBitmapWidth = i;
                    break;
                }
            }
            int cutEdgeRightLittleBitmapWidth = mBitmapWidth - 1;
// 沿第一行从右往左遍历像素,遇到第一个非白色像素就将该列作为右边界
            for (int i = cutEdgeRightLittleBitmapWidth; i > 0; i--) {
                int color = returnedBitmap.getPixel(i,0);
                if (color != Color.WHITE) {
                    cutEdgeRightLittleBitmapWidth = i;
                    break;
                }
            }
//裁剪后的截图宽度
            int cutLittleBitmapWidth = mBitmapWidth - cutEdgeLeftLittleBitmapWidth - (mBitmapWidth - cutEdgeRightLittleBitmapWidth);

            // If the scanned edge holds a single non-white pixel, top equals bottom (or left
            // equals right), the size is zero and createBitmap throws IllegalArgumentException.
            returnedBitmap = Bitmap.createBitmap(returnedBitmap,cutEdgeLeftLittleBitmapWidth,cutEdgeTopLittleBitmapHeight,cutLittleBitmapWidth,cutLittleBitmapHeight);
            returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after any caught failure. The JPEG file may then be left empty or partly
        // written.
        return false;
    }

    /**
     * Copies fromFile to toFile byte for byte in 1 KB chunks. An existing destination is
     * overwritten. Returns 0 on success and -1 if opening, reading or writing throws.
     */
    public int CopySdcardFile(String fromFile, String toFile) {
        try {
            InputStream fosfrom = new FileInputStream(fromFile);
            OutputStream fosto = new FileOutputStream(toFile);
            // Runs after the destination is opened but before any bytes are copied into it.
            DataUtil.upDateToMediaStore(getContext(), toFile);
            byte bt[] = new byte[1024];
            int c;
            // read returns -1 at end of stream, which ends the loop.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            return 0;

        } catch (Exception ex) {
            return -1;
        }
    }
    /**
     * Sends a plain file Uri through a chooser, typed image/jpeg for the JPEG and application/pdf
     * otherwise.
     */
    public static void shareMemo(Context context, String pdfUrl) {
        Uri uri = Uri.fromFile(new File(pdfUrl));
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setDataAndType(uri, pdfUrl.endsWith(".jpg") ? "image/jpeg" : "application/pdf");
        // The chooser lets the user pick the receiving app. Its title is the Chinese string given
        // here.
        context.startActivity(Intent.createChooser(shareIntent, "共享文件备忘录"));
    }
}
