// Stand-in for the IM client SDK (com.common.gmacs), which is not served: progress of a file message's upload.
package com.common.gmacs.msg;

import com.common.gmacs.parse.message.Message;

public interface UploadListener {
    void onUploading(Message message);
}
