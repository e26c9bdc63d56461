package app.news.common.consult.data;

import com.drabetro.cloud.entities.ConsultStartDataEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;

import rx.Subscriber;

/**
 * The consult module's start data (area, level, ranking switches). It is asked for once per
 * process; later callers get the kept copy at once.
 */
public class ConsultStartDataManager {
    private static ConsultStartDataEntity startData;

    public static OpenCmsClient requestStartData(final Subscriber<ConsultStartDataEntity> subscriber) {
        if (startData != null) {
            subscriber.onNext(startData);
            subscriber.onCompleted();
            return null;
        }
        return CTMediaCloudRequest.getInstance().requestConsultStartData(ConsultStartDataEntity.class, new Subscriber<ConsultStartDataEntity>() {
            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onNext(ConsultStartDataEntity entity) {
                if (entity != null) {
                    startData = entity;
                }
                subscriber.onNext(entity);
            }
        });
    }
}
