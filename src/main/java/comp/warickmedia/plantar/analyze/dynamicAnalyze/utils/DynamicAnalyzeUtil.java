/*
 * Runs a walking analysis on a worker thread, reading pressure frames from a recorded file and
 * turning them into a DynamicAnalyzeResult. analyze is the only entry point: it reads frames one
 * at a time, keeps only cells above the threshold inside each foot's rectangle, and collects
 * per-frame centre and peak points plus a per-cell maximum matrix for each foot. After the loop it
 * moves both feet into a common position and merges them into a two-foot matrix. It then derives
 * gait-line ratios, trapezoids, foot angles, width lines and pressure shares, using getTrapezoid,
 * getAngleOfFoot and getFootMaxAndMixLine. fitAnalyzeResult then rotates and moves all stored
 * geometry before the callback set through setDynamicAnalyzeCallback receives the result, so the
 * callback should be set before analyze runs.
 */
package comp.warickmedia.plantar.analyze.dynamicAnalyze.utils;

import android.support.annotation.NonNull;

import comp.warickmedia.plantar.analyze.dynamicAnalyze.DynamicAnalyzeResult;
import comp.warickmedia.plantar.analyze.matrix.MathUtils;
import comp.warickmedia.plantar.analyze.matrix.MinBoundQuadMatrix;
import comp.warickmedia.plantar.analyze.matrix.PlantarAnalyzeMatrix;
import comp.warickmedia.plantar.base.Point;
import comp.warickmedia.plantar.collection.matrix.HeatMapMatrix;
import comp.warickmedia.plantar.collection.usb.PlantarAttribute;
import comp.warickmedia.plantar.collection.usb.PlantarMatrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DynamicAnalyzeUtil {
    //左侧的箭头
    public static final String ROTATE_FLAG_LEFT="left";
    //右侧的箭头
    public static final String ROTATE_FLAG_RIGHT="right";
    /**
     * Read once, at the end of a successful run on the worker thread; if it is null then, the
     * finished result is dropped.
     */
    private dynamicAnalyzeCallback mDynamicAnalyzeCallback;
    /**
     * volatile so that the reset written by the worker thread at the end of a run is seen by the
     * thread that calls analyze next.
     */
    private volatile boolean isAnalyze = false;

    /**
     *     动态数据分析回调
     */
    public interface dynamicAnalyzeCallback {
        /**
         * Called at most once per analyze run, on the worker thread rather than the caller's
         * thread, after every result field has been filled and repositioned.
         */
        void callback(DynamicAnalyzeResult dynamicAnalyzeResult);
    }

    /**
     *     设置动态数据分析回调
     * @param mDynamicAnalyzeCallback
     */
    public void setDynamicAnalyzeCallback(dynamicAnalyzeCallback mDynamicAnalyzeCallback) {
        // Replacing the callback during a run takes effect for that run, because the field is only
        // read after the analysis finishes.
        this.mDynamicAnalyzeCallback = mDynamicAnalyzeCallback;
    }

    /**
     *     动态数据分析
     *
     * @param datafile     数据文件
     * @param startAndEnd  需要分析的起始帧和结束帧
     * @param leftPoint    左脚有效区域对角点坐标
     * @param rightPoint   右脚有效区域对角点坐标
     * @param sizeofMatrix 每帧数据字节数
     */
    public void analyze(final File datafile, final int[] startAndEnd, final Point[] leftPoint, final Point[] rightPoint, final int sizeofMatrix) {

        // isAnalyze is set before the worker thread starts and reset when it ends, so a call made
        // while a run is going does nothing and a later call analyses again.
        if (!isAnalyze) {
            isAnalyze=true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // If the file is missing, the run skips all work and no callback is made; only
                    // the busy flag is reset.
                    if (datafile.exists()) {
                        FileInputStream fileInputStream = null;
                        FileInputStream fileInputStream1 = null;
                        try {
                            DynamicAnalyzeResult dynamicAnalyzeResult = new DynamicAnalyzeResult();//创建新的动态结果分析

                            fileInputStream = new FileInputStream(datafile);//文件输入流
                            // The start offset is the start frame times the bytes per frame:
                            // startAndEnd[0] = 10 with sizeofMatrix = 2048 skips 20480 bytes.
                            fileInputStream.skip(startAndEnd[0] * sizeofMatrix);//从起始帧开始读取

                            fileInputStream1 = new FileInputStream(datafile);

                            // These lists gain at most one point per frame, so their order follows
                            // the frame order.
                            ArrayList<Point> leftCentrePoints = new ArrayList<>();//左脚压力中心点
                            ArrayList<Point> rightCentrePoints = new ArrayList<>();//右脚压力中心点

                            ArrayList<Point> leftMaxPoints = new ArrayList<>();//左脚最大压力点
                            ArrayList<Point> rightMaxPoints = new ArrayList<>();

                            // The three matrices start null and are allocated from the first
                            // frame's dimensions, so they keep their values across every frame of
                            // the loop.
                            float[][] leftFootMaxMatrix=null;//存放左脚最大压力矩阵
                            float[][] rightFootMaxMatrix=null;//存放右脚最大压力矩阵
                            float[][] bipedMatrix=null;


                            float LeftFootSum=0;//存放左脚所有压力值之和
                            float rightFootSum=0;//存放右脚所有压力值之和


                            byte MatrixData[] = new byte[sizeofMatrix];
                            // Collects the x of the right foot's peak point in each frame, because
                            // maxPressureValuePoint was last set from the right foot matrix. It
                            // later decides the walking direction flag.
                            ArrayList<Double> xPress= new ArrayList<Double>();

                            // The end frame is not counted: startAndEnd {10, 50} gives a budget of
                            // 40.
                            int totalFrame = startAndEnd[1] - startAndEnd[0];
                            // The frame budget is tested only after read() has filled the buffer,
                            // so one extra frame is read when the count runs out. A short final
                            // read ends the loop, so a truncated last frame is not analysed.
                            while (fileInputStream.read(MatrixData) == sizeofMatrix && totalFrame > 0) {
                                --totalFrame;
                                // sizeofMatrix / PACKAGE_SIZE is an integer division; the result is
                                // passed as the second argument of plantarDataParse.
                                float[][] matrix = HeatMapMatrix.convolve(PlantarMatrix.plantarDataParse(MatrixData, sizeofMatrix / PlantarAttribute.PACKAGE_SIZE));
                                // Both per-frame foot matrices are new zero arrays in the
                                // convolved frame's shape, so every cell outside a foot's
                                // rectangle, or not above the threshold, stays 0 for that frame.
                                float[][] leftFootMatrix = new float[matrix.length][matrix[0].length];
                                float[][] RightFootMatrix = new float[matrix.length][matrix[0].length];



                                if(leftFootMaxMatrix==null){
                                    leftFootMaxMatrix = new float[matrix.length][matrix[0].length];
                                }
                                if(rightFootMaxMatrix==null){
                                    rightFootMaxMatrix = new float[matrix.length][matrix[0].length];
                                }
                                if(bipedMatrix==null){
                                    bipedMatrix = new float[matrix.length][matrix[0].length];
                                }

                                for(int i=0;i<matrix.length;i++){//遍历矩阵
                                    for(int j=0;j<matrix[i].length;j++){

                                        // The test is strictly greater, so a cell equal to 120
                                        // counts as empty. Every foot matrix, centre and peak
                                        // below is built only from cells that pass.
                                        if(matrix[i][j]>120){//探头有效阈值为120
                                            // The bounds are inclusive and need leftPoint[0] to
                                            // hold the smaller x and y. If the two rectangles
                                            // overlap, a cell in both goes into both feet.
                                            if(i>=leftPoint[0].getX() && i<=leftPoint[1].getX() && j>=leftPoint[0].getY() && j<=leftPoint[1].getY()){//根据阈值为左脚矩阵分配数据
                                                leftFootMatrix[i][j]=matrix[i][j];
                                                // Keeps, per cell, the highest value seen in any
                                                // frame, so after the loop this matrix is the
                                                // footprint of the whole walk rather than of one
                                                // frame.
                                                if(matrix[i][j]>leftFootMaxMatrix[i][j]){//求左脚最大值矩阵
                                                    leftFootMaxMatrix[i][j]=matrix[i][j];
                                                }
                                            }
                                            if(i>=rightPoint[0].getX() && i<=rightPoint[1].getX() && j>=rightPoint[0].getY() && j<=rightPoint[1].getY()){//根据阈值为右脚矩阵分配数据
                                                RightFootMatrix[i][j]=matrix[i][j];
                                                if(matrix[i][j]>rightFootMaxMatrix[i][j]){//求右脚最大值矩阵
                                                    rightFootMaxMatrix[i][j]=matrix[i][j];
                                                }
                                            }
                                        }
                                    }
                                }

                                //求左脚单帧压力中心
                                Point pressureCentre = MathUtils.calcPressureCentre(leftFootMatrix);
                                // A null centre means this frame adds nothing to the left centre
                                // list.
                                if(pressureCentre!=null)
                                    leftCentrePoints.add(pressureCentre);

                                //求左脚单帧最大压力
                                Point maxPressureValuePoint = MathUtils.calcPressureMaxValue(leftFootMatrix);
                                // A peak is only kept when one is returned and its F is non-zero,
                                // so a frame where this foot had no active cells adds no peak
                                // point.
                                if(maxPressureValuePoint!=null && maxPressureValuePoint.getF()!=0){
                                    leftMaxPoints.add(maxPressureValuePoint);
                                }

                                //求右脚单帧压力中心
                                pressureCentre = MathUtils.calcPressureCentre(RightFootMatrix);
                                if(pressureCentre!=null)
                                    rightCentrePoints.add(pressureCentre);

                                //求右脚单帧最大压力
                                maxPressureValuePoint = MathUtils.calcPressureMaxValue(RightFootMatrix);
                                if(maxPressureValuePoint!=null && maxPressureValuePoint.getF()!=0){
                                    rightMaxPoints.add(maxPressureValuePoint);
                                }

                                // Unlike the list above, this adds the right peak's x even when
                                // its F is 0, as long as the point is not null.
                                if(maxPressureValuePoint!=null){
                                    xPress.add(maxPressureValuePoint.getX());//将最大压力点x坐标值存放
                                }
                            }
                            dynamicAnalyzeResult.setLeftCentrePoints(leftCentrePoints);//压力中心点
                            dynamicAnalyzeResult.setRightCentrePoints(rightCentrePoints);
                            dynamicAnalyzeResult.setLeftMaxPoints(leftMaxPoints);//最大压力点
                            dynamicAnalyzeResult.setRightMaxPoints(rightMaxPoints);

                            // The minimum bounding box is taken from the per-cell maximum matrix,
                            // so it covers every cell the left foot reached in any analysed frame.
                            Point[] leftDiagonalOriginal = MinBoundQuadMatrix.minBoundQuad(leftFootMaxMatrix);//最小包围矩形对角点点坐标

                            Point[] leftFootQuadrant = PlantarAnalyzeMatrix.getFootQuadrantPoints(leftDiagonalOriginal);//左脚矩形象限4个顶点


                            Point[] rightDiagonalOriginal = MinBoundQuadMatrix.minBoundQuad(rightFootMaxMatrix);
                            Point[] rightFootQuadrant = PlantarAnalyzeMatrix.getFootQuadrantPoints(rightDiagonalOriginal);


                            // The bounds are stored as these array objects, and the same arrays
                            // are shifted below and rotated in fitAnalyzeResult.
                            dynamicAnalyzeResult.setLeftBound(leftDiagonalOriginal);//最小包围矩形对角点点坐标
                            dynamicAnalyzeResult.setRightBound(rightDiagonalOriginal);


                            //行走方向标记
                            int flag = xPress.get(0)<xPress.get(xPress.size()-1) ? 1 : 0;//1是向上，0是向下


                            // The foot's centre is where the line through quadrant points 0 and 1
                            // crosses the line through quadrant points 2 and 3.
                            Point leftFootCenter = MathUtils.calclinesIntersection(leftFootQuadrant[0], leftFootQuadrant[1], leftFootQuadrant[2], leftFootQuadrant[3]);//压力矩阵中心点
                            Point rightFootCenter = MathUtils.calclinesIntersection(rightFootQuadrant[0], rightFootQuadrant[1], rightFootQuadrant[2], rightFootQuadrant[3]);

                            int offsetheightRight ;
                            int offsetheightLeft;

                            // The vertical targets swap with the direction. With flag 1 and a
                            // right centre y of 100.0, offsetheightRight = 175 - 100 = 75, so the
                            // right foot moves 75 rows.
                            if(flag==1){

                                offsetheightRight = 175 - (int) rightFootCenter.getY();//上下平移

                                offsetheightLeft = 59 - (int) leftFootCenter.getY();

                            }else{

                                offsetheightRight = 59 - (int) rightFootCenter.getY();

                                offsetheightLeft = 175 - (int) leftFootCenter.getY();
                            }

                            // Only the right foot moves across, so its centre x matches the
                            // left's. Left x 40.6 and right x 120.2 give (int)(-79.6) = -79; the
                            // left foot's horizontal offset stays 0.
                            int offsetWidthRight = (int)(leftFootCenter.getX()-rightFootCenter.getX());//整体平移距离
                            int offsetWidtLeft = 0 ;//整体平移距离

                            // Every item tied to a foot gets that foot's same offsets, so matrix,
                            // points, quadrant and bounds stay aligned. The matrices are
                            // reassigned from the return value; the point lists and arrays are
                            // passed in with no return value taken.
                            rightFootMaxMatrix = MathUtils.transMatrix(rightFootMaxMatrix, offsetWidthRight, offsetheightRight);//右脚矩阵平移
                            MathUtils.transMatrix(rightCentrePoints, offsetWidthRight, offsetheightRight);//右脚压力中心点平移
                            MathUtils.transMatrix(rightMaxPoints, offsetWidthRight, offsetheightRight);//右脚最大压力点平移
                            MathUtils.transMatrix(rightFootQuadrant, offsetWidthRight, offsetheightRight);//右脚象限平移
                            MathUtils.transMatrix(rightDiagonalOriginal, offsetWidthRight, offsetheightRight);//右脚最小包围矩形对角点坐标

                            leftFootMaxMatrix = MathUtils.transMatrix(leftFootMaxMatrix, offsetWidtLeft, offsetheightLeft);//左脚矩阵平移
                            MathUtils.transMatrix(leftCentrePoints, offsetWidtLeft, offsetheightLeft);//左脚压力中心点平移
                            MathUtils.transMatrix(leftMaxPoints, offsetWidtLeft, offsetheightLeft);
                            MathUtils.transMatrix(leftFootQuadrant, offsetWidtLeft, offsetheightLeft);//左脚象限平移
                            MathUtils.transMatrix(leftDiagonalOriginal, offsetWidtLeft, offsetheightLeft);//左脚最小包围矩形对角点坐标


                            //双脚矩阵生成
                            ArrayList<Point> leftPoints = new ArrayList<>();
                            ArrayList<Point> rightPoints = new ArrayList<>();
                            // Both loops index bipedMatrix with the shifted matrices' indices, so
                            // they rely on those matrices keeping the first frame's shape.
                            // leftPoints keeps every cell, zeros included, while LeftFootSum
                            // totals the whole shifted footprint.
                            for (int i = 0; i < leftFootMaxMatrix.length; i++) {
                                for (int j = 0; j < leftFootMaxMatrix[i].length; j++) {
                                    LeftFootSum += leftFootMaxMatrix[i][j];
                                    bipedMatrix[i][j]+=leftFootMaxMatrix[i][j];
                                    leftPoints.add(new Point(i, j, leftFootMaxMatrix[i][j]));
                                }
                            }
                            for (int i = 0; i < rightFootMaxMatrix.length; i++) {
                                for (int j = 0; j < rightFootMaxMatrix[i].length; j++) {
                                    rightFootSum += rightFootMaxMatrix[i][j];
                                    bipedMatrix[i][j]+=rightFootMaxMatrix[i][j];
                                    rightPoints.add(new Point(i, j, rightFootMaxMatrix[i][j]));
                                }
                            }

                            Point bipedMaxPoint =  new Point();//存放最大压力值点坐标
                            //求总帧压力数据最大值
                            ArrayList<Point> serialPoints =  new ArrayList<>();
                            // Only positive cells go into serialPoints. The peak is replaced only
                            // by a cell whose value exceeds the current F, so on equal values the
                            // first cell in row-major order wins.
                            for (int i = 0; i < bipedMatrix.length; i++) {
                                for (int j = 0; j < bipedMatrix[i].length; j++) {
                                    float data = bipedMatrix[i][j];
                                    if (data > 0) {
                                        serialPoints.add(new Point(i, j, bipedMatrix[i][j]));
                                        if (data > bipedMaxPoint.getF()) {
                                            bipedMaxPoint.setF(data);//设置最大压力值点坐标
                                            bipedMaxPoint.setX(i);
                                            bipedMaxPoint.setY(j);
                                        }

                                    }
                                }
                            }

                            // The merged bound and its quadrant points cover both feet; those
                            // quadrant points are used for both foot angles and as the reference
                            // for fitAnalyzeResult.
                            Point[] bipedDiagonalOriginal = MinBoundQuadMatrix.minBoundQuad(bipedMatrix);
                            Point[] mBipedQuadrantPoints = PlantarAnalyzeMatrix.getBipedQuadrantPoints(bipedDiagonalOriginal);

                            dynamicAnalyzeResult.setMaxPointx(bipedMaxPoint);
                            // Holds the matrix row count for now; fitAnalyzeResult later
                            // overwrites it with startX.
                            dynamicAnalyzeResult.setX( bipedMatrix.length);
                            dynamicAnalyzeResult.setBipedPoint(serialPoints);
                            dynamicAnalyzeResult.setBipedBound(bipedDiagonalOriginal);
                            dynamicAnalyzeResult.setLeftPoint(leftPoints);//左右脚点数据放到矩阵里
                            dynamicAnalyzeResult.setRightPoints(rightPoints);

                            //----------------------------------------------------运动线-----------------------------------------------
                            //1.左脚足长
                            Point[][] leftFootParallelPoints = PlantarAnalyzeMatrix.getParallelPoints(leftFootMaxMatrix, leftFootQuadrant);//取得数据点中线平行线与两足端交点
                            double leftFootLength = MathUtils.calcDist(leftFootParallelPoints[0][1], leftFootParallelPoints[1][1]);
                            //2.左脚运动线长
                            Point[][] lineParallelPoints = PlantarAnalyzeMatrix.getParallelPoints(leftCentrePoints, leftFootQuadrant);//取得数据中点中线平行线与两足端交点
                            double lengthOfLine = MathUtils.calcDist(lineParallelPoints[0][1], lineParallelPoints[1][1]);
                            //3.左脚运动线长/足长
                            double leftFootPatio = lengthOfLine / leftFootLength;
                            dynamicAnalyzeResult.setLeftGaitLineRatio(leftFootPatio);

                            //4.右脚足长
                            Point[][] rightFootParallelPoints = PlantarAnalyzeMatrix.getParallelPoints(rightFootMaxMatrix, rightFootQuadrant);
                            double rightFootLength = MathUtils.calcDist(rightFootParallelPoints[0][1], rightFootParallelPoints[1][1]);
                            //5.右脚运动线长
                            lineParallelPoints = PlantarAnalyzeMatrix.getParallelPoints(rightCentrePoints, rightFootQuadrant);
                            lengthOfLine = MathUtils.calcDist(lineParallelPoints[0][1], lineParallelPoints[1][1]);
                            //6.右脚运动线长/足长
                            double rightFootPatio = lengthOfLine / rightFootLength;
                            dynamicAnalyzeResult.setRightGaitLineRatio(rightFootPatio);
                            //----------------------------------------------------梯形分析-----------------------------------------------
                            //左脚梯形分析开始
                            Point[] leftFootTrapezoidPoints = getTrapezoid(leftFootMaxMatrix, leftDiagonalOriginal, leftFootQuadrant);
                            dynamicAnalyzeResult.setLeftTrapezoid(leftFootTrapezoidPoints);

                            //右脚梯形分析开始
                            Point[] rightFootTrapezoidPoints = getTrapezoid(rightFootMaxMatrix, rightDiagonalOriginal, rightFootQuadrant);
                            dynamicAnalyzeResult.setRightTrapezoid(rightFootTrapezoidPoints);
                            //----------------------------------------------------角度分析-------------------------------------------------
                            Point[] angleofleftFoot = getAngleOfFoot(leftFootQuadrant, mBipedQuadrantPoints);
                            //求脚部角度
                            double angleValueOfLeftFoot = MathUtils.calcAngle(angleofleftFoot[1], angleofleftFoot[0], angleofleftFoot[2]);
                            dynamicAnalyzeResult.setLeftAngleValue(angleValueOfLeftFoot);
                            dynamicAnalyzeResult.setLeftAngle(angleofleftFoot);

                            //右脚角度
                            Point[] angleofRightFoot = getAngleOfFoot(rightFootQuadrant, mBipedQuadrantPoints);
                            double angleValueOfRightFoot = MathUtils.calcAngle(angleofRightFoot[1], angleofRightFoot[0], angleofRightFoot[2]);
                            dynamicAnalyzeResult.setRightAngle(angleofRightFoot);
                            dynamicAnalyzeResult.setRightAngleValue(angleValueOfRightFoot);

                            //-------------------------------------------足中线分析-------------------------------------------------------
                            //左脚足中线分析开始
                            ArrayList<Point[]> leftFootPatterLine = getFootMaxAndMixLine(leftFootMaxMatrix, leftFootQuadrant);
                            // Index 0 of the returned list is the pair from the palm part and
                            // index 1 the pair from the second part. The stored value is the index
                            // 1 distance over the index 0 distance, for example 6.0 / 10.0 = 0.6.
                            Double leftFootMaxDistance = MathUtils.calcDist(leftFootPatterLine.get(0)[0], leftFootPatterLine.get(0)[1]);
                            Double leftFootMinDistance = MathUtils.calcDist(leftFootPatterLine.get(1)[0], leftFootPatterLine.get(1)[1]);
                            dynamicAnalyzeResult.setLeftFootMidPercent(leftFootMinDistance/leftFootMaxDistance);
                            dynamicAnalyzeResult.setLeftFootMidPerLine(leftFootPatterLine);

                            //右脚足中线分析开始
                            ArrayList<Point[]> rightFootPatterLine = getFootMaxAndMixLine(rightFootMaxMatrix, rightFootQuadrant);
                            Double rightFootMaxDistance = MathUtils.calcDist(rightFootPatterLine.get(0)[0], rightFootPatterLine.get(0)[1]);
                            Double rightFootMinDistance = MathUtils.calcDist(rightFootPatterLine.get(1)[0], rightFootPatterLine.get(1)[1]);
                            dynamicAnalyzeResult.setRightFootMidPercent(rightFootMinDistance/rightFootMaxDistance);
                            dynamicAnalyzeResult.setRightFootMidPerLine(rightFootPatterLine);
                            //-----------------------------------左右脚60%时间压力分析------------------------------------------
                            Point[] pointsLeftAndRightE = PlantarAnalyzeMatrix.footLeftAndRightPoint(leftFootQuadrant);
                            List<ArrayList<Point>> plantarDatas = PlantarAnalyzeMatrix.splitPlantarData(leftPoints, pointsLeftAndRightE[1], pointsLeftAndRightE[0]);
                            // Only the second part of the split is summed. Its share of the whole
                            // foot total is the stored value: a part sum of 300 over a LeftFootSum
                            // of 1200 gives 0.25.
                            ArrayList<Point> psCol60Offt = plantarDatas.get(1);
                            double sum = 0;
                            for (Point p:psCol60Offt) {
                                sum+=p.getF();
                            }
                            double percent = sum / LeftFootSum;
                            dynamicAnalyzeResult.setPercentOfLeft60pc(percent);

                            pointsLeftAndRightE = PlantarAnalyzeMatrix.footLeftAndRightPoint(rightFootQuadrant);
                            // Same split as for the left foot, applied to the right foot's cell
                            // list and quadrant, with the part sum divided by rightFootSum.
                            plantarDatas = PlantarAnalyzeMatrix.splitPlantarData(rightPoints, pointsLeftAndRightE[1], pointsLeftAndRightE[0]);
                            ArrayList<Point> psCol60Of = plantarDatas.get(1);
                            double sums = 0;
                            for (Point p:psCol60Of) {
                                sums+=p.getF();
                            }
                            double percentOfRight = sums / rightFootSum;
                            dynamicAnalyzeResult.setPercentOfRight60pc(percentOfRight);

                            //-----------------------------------分析结果归位------------------------------------------

                            int startX=284;
                            int startY=234;
                            // Must come after every setter above, because it reads each stored
                            // list and array back from the result and repositions those same
                            // objects.
                            fitAnalyzeResult(mBipedQuadrantPoints,dynamicAnalyzeResult,startX,startY,flag);

                            if(mDynamicAnalyzeCallback!=null)
                                mDynamicAnalyzeCallback.callback(dynamicAnalyzeResult);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }finally {
                            if (fileInputStream != null) {
                                try {
                                    fileInputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (fileInputStream1 != null) {
                                try {
                                    fileInputStream1.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Runs whether or not the file existed, so the next analyze call can start a
                    // new run.
                    isAnalyze=false;
                }
            }).start();
        }
    }

    /**
     * 得到脚部角度点坐标
     *
     * @param leftFootQuadrant
     * @param mBipedQuadrantPoints
     * @return
     */
    @NonNull
    private Point[] getAngleOfFoot(Point[] leftFootQuadrant, Point[] mBipedQuadrantPoints) {
        // The vertex is where the foot's line through quadrant points 2 and 3 meets the two-foot
        // line through the same indices.
        Point intersection = MathUtils.calclinesIntersection(leftFootQuadrant[2], leftFootQuadrant[3],
                mBipedQuadrantPoints[2], mBipedQuadrantPoints[3]);//求脚部正视象限与左右脚底压板交点

        // New Points are built from the coordinates, so the returned array does not share these
        // two objects with either quadrant array.
        Point angleP1 = new Point(leftFootQuadrant[3].getX(), leftFootQuadrant[3].getY());
        Point angleP2 = new Point(mBipedQuadrantPoints[3].getX(), mBipedQuadrantPoints[3].getY());
        // This intersection object is not copied, so it is shared with whatever
        // calclinesIntersection returned.
        // The order is arm end, vertex, arm end; calcAngle receives the element at index 1 first
        // as the vertex.
        return new Point[]{angleP1, intersection, angleP2};
    }

    /**
     * 获取梯形点坐标
     *
     * @param footPlantarPressureData
     * @param diagonalOriginal
     * @param footDiagonalPoints
     * @return
     */
    private Point[] getTrapezoid(final float[][] footPlantarPressureData, final Point[] diagonalOriginal, final Point[] footDiagonalPoints) {
        //取得数据点中线平行线与两足端位置
        Point[][] parallelPoints = PlantarAnalyzeMatrix.getParallelPoints(footPlantarPressureData, footDiagonalPoints);//取得数据点中线平行线与两足端交点

        //通过对角点坐标得到足2、3边坐标
        Point[][] plantSide = MinBoundQuadMatrix.getPlantSide(diagonalOriginal);
        //数据点中线平行线与足2、3边交点
        Point[] footDiagonalIntersectPoints = MinBoundQuadMatrix.getIntersection(parallelPoints, plantSide);

        return footDiagonalIntersectPoints;
    }

    /**
     * 将分析结果归位
     *
     * @param quadrant
     * @param dynamicAnalyzeResult
     * @param endX
     * @param endY
     * @param flag
     */
    private void fitAnalyzeResult(final Point[] quadrant, DynamicAnalyzeResult dynamicAnalyzeResult, int endX, int endY, int flag) {
        // flag picks a fixed quarter turn; any other flag value falls through to an angle computed
        // from the quadrant line through points 2 and 3.
        double angle=0;
        //通过象限点坐标求出矩形中心点
        Point bipedDiagonalCenter = new Point((quadrant[2].getX()+quadrant[3].getX())/2.0,(quadrant[2].getY()+quadrant[3].getY())/2.0);
        if(flag==1){
            angle = -90;
        }else if(flag==0){
            angle = 90;
        }else{
            // Lines with equal x or equal y are handled here, so the general branch never meets a
            // line parallel to the x = -1 reference line, which it could not intersect.
            if(quadrant[2].getX()==quadrant[3].getX()){
                if(quadrant[2].getY()<quadrant[3].getY()){
                    angle = -90;
                }else{
                    angle = 90;
                }
            }else if(quadrant[2].getY()==quadrant[3].getY()){
                if(quadrant[2].getX()<quadrant[3].getX()){
                    angle = -90;
                }else{
                    angle = 90;
                }
            }else{
                // Builds the vertical line x = -1, finds where the quadrant line crosses it, and
                // takes a point 2 below that crossing on the same vertical. calcAngle then gives
                // the angle between the quadrant line and the downward vertical. The sign or the
                // 180 complement depends on whether x increases from quadrant[2] to quadrant[3].
                Point yAxis = new Point(-1.0, 0.0);
                Point yPoint = new Point(-1.0, 1.0);
                Point jiaodian = MathUtils.calclinesIntersection(yAxis,yPoint,quadrant[2],quadrant[3]);
                Point duiBiBian = new Point(-1.0, jiaodian.getY()-2);
                angle = MathUtils.calcAngle(jiaodian,quadrant[2],duiBiBian);
                if(quadrant[2].getX()<quadrant[3].getX()){
                    angle = -angle;
                }else{
                    angle = 180-angle;
                }
            }

        }


        //压力中心点旋转
        ArrayList<Point> centrePoints = dynamicAnalyzeResult.getLeftCentrePoints();
        // Every stored list and array is rotated about the same centre by the same angle, so their
        // relative positions are kept; the centre itself does not move.
        MathUtils.rotateMatrix(centrePoints, angle, bipedDiagonalCenter);
        ArrayList<Point> maxPoints = dynamicAnalyzeResult.getLeftMaxPoints();
        MathUtils.rotateMatrix(maxPoints, angle, bipedDiagonalCenter);

        ArrayList<Point> rightcentrePoints = dynamicAnalyzeResult.getRightCentrePoints();
        MathUtils.rotateMatrix(rightcentrePoints, angle, bipedDiagonalCenter);
        ArrayList<Point> rightMaxPoints = dynamicAnalyzeResult.getRightMaxPoints();
        MathUtils.rotateMatrix(rightMaxPoints, angle, bipedDiagonalCenter);

        ArrayList<Point> bipedPoint = dynamicAnalyzeResult.getBipedPoint();
        MathUtils.rotateMatrix(bipedPoint, angle, bipedDiagonalCenter);

        ArrayList<Point> rightPoints = dynamicAnalyzeResult.getRightPoints();
        MathUtils.rotateMatrix(rightPoints, angle, bipedDiagonalCenter);
        ArrayList<Point> leftPoint = dynamicAnalyzeResult.getLeftPoint();
        MathUtils.rotateMatrix(leftPoint, angle, bipedDiagonalCenter);
        Point[] leftBound = dynamicAnalyzeResult.getLeftBound();
        MathUtils.rotateMatrix(leftBound, angle, bipedDiagonalCenter);
        Point[] rightBound = dynamicAnalyzeResult.getRightBound();
        MathUtils.rotateMatrix(rightBound, angle, bipedDiagonalCenter);
        Point[] bipedBound = dynamicAnalyzeResult.getBipedBound();
        MathUtils.rotateMatrix(bipedBound, angle, bipedDiagonalCenter);
        Point[] leftAngle = dynamicAnalyzeResult.getLeftAngle();
        MathUtils.rotateMatrix(leftAngle, angle, bipedDiagonalCenter);
        Point[] rightAngle = dynamicAnalyzeResult.getRightAngle();
        MathUtils.rotateMatrix(rightAngle, angle, bipedDiagonalCenter);
        Point[] leftTrapezoid = dynamicAnalyzeResult.getLeftTrapezoid();
        MathUtils.rotateMatrix(leftTrapezoid, angle, bipedDiagonalCenter);
        Point[] rightTrapezoid = dynamicAnalyzeResult.getRightTrapezoid();
        MathUtils.rotateMatrix(rightTrapezoid, angle, bipedDiagonalCenter);


        // The two width-line arrays inside the stored list are fetched and rotated one at a time,
        // because each is a separate Point[].
        Point[] leftFootMidPerLine0 = dynamicAnalyzeResult.getLeftFootMidPerLine().get(0);
        Point[] leftFootMidPerLine1 = dynamicAnalyzeResult.getLeftFootMidPerLine().get(1);
        MathUtils.rotateMatrix(leftFootMidPerLine0, angle, bipedDiagonalCenter);
        MathUtils.rotateMatrix(leftFootMidPerLine1, angle, bipedDiagonalCenter);

        Point[] rightFootMidPerLine0 = dynamicAnalyzeResult.getRightFootMidPerLine().get(0);
        Point[] rightFootMidPerLine1 = dynamicAnalyzeResult.getRightFootMidPerLine().get(1);
        MathUtils.rotateMatrix(rightFootMidPerLine0, angle, bipedDiagonalCenter);
        MathUtils.rotateMatrix(rightFootMidPerLine1, angle, bipedDiagonalCenter);

        // The single peak point of the two-foot matrix goes through the same rotation and shift as
        // every other item.
        Point maxPointx = dynamicAnalyzeResult.getMaxPointx();
        MathUtils.rotateMatrix(maxPointx,angle,bipedDiagonalCenter);



        // endX / 2 is an integer division before the double subtraction. With endX 284 and a
        // centre x of 100.5, the shift is 142 - 100.5 = 41.5, which puts the rotated centre at x
        // 142.
        MathUtils.transMatrix(centrePoints, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(maxPoints, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());

        MathUtils.transMatrix(rightcentrePoints, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(rightMaxPoints, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());

        MathUtils.transMatrix(bipedPoint, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(rightPoints, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(leftPoint, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(leftBound, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(rightBound, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(bipedBound, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(leftAngle, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(rightAngle, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(leftTrapezoid, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(rightTrapezoid, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(leftFootMidPerLine0, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(leftFootMidPerLine1, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(rightFootMidPerLine0, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(rightFootMidPerLine1, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());
        MathUtils.transMatrix(maxPointx, endX / 2 - bipedDiagonalCenter.getX(), endY / 2 - bipedDiagonalCenter.getY());


        // Replaces the row count stored earlier, so after this call the result's X is the endX
        // passed in, 284 from analyze.
        dynamicAnalyzeResult.setX(endX);
    }

    /**
     * 获取足部矩阵足长内最大和最小宽度线
     *
     * @param dataOfMatrix  矩阵数据
     * @param qualifantPoints 象限点
     */
    public ArrayList<Point[]> getFootMaxAndMixLine(final float[][] dataOfMatrix, Point[] qualifantPoints) {

        // Copies of quadrant points 2 and 3 are used as the foot axis, so the caller's quadrant
        // Points are not handed to the rotation and split calls.
        Point[] dianjuzhenghou = new Point[2];
        dianjuzhenghou[0] = new Point(qualifantPoints[2].getX(), qualifantPoints[2].getY());
        dianjuzhenghou[1] = new Point(qualifantPoints[3].getX(), qualifantPoints[3].getY());

        float[][] newFootPlantarData = new float[dataOfMatrix.length][dataOfMatrix[0].length];
        System.arraycopy(dataOfMatrix, 0, newFootPlantarData, 0, newFootPlantarData.length);

        // The returned angle is kept so that the points found in the rotated data can be turned
        // back by its negation below.
        double angle = MathUtils.rotateFootData(newFootPlantarData, dianjuzhenghou);
        // Index 0 of the split is used as palmData and index 1 as odInchData; both are indexed
        // over palmData's dimensions in the sum below.
        ArrayList<float[][]> footTempData = PlantarAnalyzeMatrix.splitFootData(newFootPlantarData, dianjuzhenghou);

        float[][] palmData = footTempData.get(0);
        float[][] odInchData = footTempData.get(1);

        // The pair from getMaxDistanceOfXEqueal over the palm part becomes index 0 of the result,
        // the maximum width line used by analyze.
        Point[] palmEqualPoints = PlantarAnalyzeMatrix.getMaxDistanceOfXEqueal(palmData);//取得脚掌平行线

        // Adds the two split parts cell by cell, so the minimum-distance search below sees both
        // parts at once.
        float[][] farchDataSum = new float[palmData.length][palmData[0].length];//脚底数据求和
        for (int i = 0; i < palmData.length; i++) {//逐列遍历
            for (int j = 0; j < palmData[i].length; j++) {//逐行遍历
                farchDataSum[i][j] += palmData[i][j];
                farchDataSum[i][j] += odInchData[i][j];
            }
        }
        Point[] tempMidEqualPoints = PlantarAnalyzeMatrix.getMinDistanceOfXEqueal(farchDataSum);//取得脚底数据距离中点最小的相同距离坐标点

        double midDistance = MathUtils.calcDist(tempMidEqualPoints[0], tempMidEqualPoints[1]);
        Point[] midEqualPoints;
        // When the pair from the summed data is two different points, the search is repeated on
        // odInchData alone and that result is used. A zero distance keeps the summed pair.
        if (midDistance != 0) {
            //取得脚弓数据距离中点最小的相同距离坐标点
            midEqualPoints = PlantarAnalyzeMatrix.getMinDistanceOfXEqueal(odInchData);
        } else {
            midEqualPoints = tempMidEqualPoints;
        }

        // Adding 0.5 before the int cast rounds a non-negative sum. For x values 10.2 and 30.7 the
        // sum 40.9 becomes 41, and width / 2 gives 20.
        int width = (int) (dianjuzhenghou[0].getX() + dianjuzhenghou[1].getX() + 0.5);
        int height = (int) (dianjuzhenghou[0].getY() + dianjuzhenghou[1].getY() + 0.5);

        // Both pairs are turned by -angle about the integer midpoint of the two axis points. This
        // undoes the rotation so the returned lines sit in the caller's unrotated coordinates.
        MathUtils.rotateMatrix(palmEqualPoints, -angle, new Point(width / 2, height / 2));
        MathUtils.rotateMatrix(midEqualPoints, -angle, new Point(width / 2, height / 2));

        // Order matters to callers: analyze reads index 0 as the maximum line and index 1 as the
        // minimum line.
        ArrayList<Point[]> points = new ArrayList<>();
        points.add(palmEqualPoints);
        points.add(midEqualPoints);
        return points;
    }


}
