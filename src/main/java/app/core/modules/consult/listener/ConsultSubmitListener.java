/*
 * Hands over a filled consult upload entity; onSubmit only forwards to onUploadFileReady, so an
 * implementer writes just that one method.
 */
package app.core.modules.consult.listener;

import com.drabetro.cloud.consult.entity.ConsultUploadFileEntity;

/**
 * Receives the filled consult form (title, content, media, address) once it passed the
 * sensitive-word check and is ready to upload.
 */
public interface ConsultSubmitListener {

    void onUploadFileReady(ConsultUploadFileEntity uploadFileEntity);

    default void onSubmit(ConsultUploadFileEntity uploadFileEntity) {
        onUploadFileReady(uploadFileEntity);
    }
}
